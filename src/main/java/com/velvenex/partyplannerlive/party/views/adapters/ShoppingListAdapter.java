/*
 * Builds the current party's shopping list by merging its stored list with the ingredients of its
 * menu recipes and dropping repeated English names, then shows it as rows with a purchased
 * checkbox. All merging happens once in the constructor, so later menu changes show only in a new
 * adapter. Ticking a box toggles that item, writes the whole shown list back to the party, stores
 * the party in DataCache and tells the PartyController the party changed.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Ingredient;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.entities.ShoppingListItem;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {
    private Context context;
    private Party party;
    /**
     * One row per English ingredient name in first-seen order; once any box is clicked it also
     * becomes the party's stored list.
     */
    private List<ShoppingListItem> cleanedUpShoppingList = new ArrayList<>();
    private PartyController partyController;

    public ShoppingListAdapter(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast fails.
        partyController = PartyController.getInstance((Activity) context);
        party = DataCache.getInstance().getCurrentParty();
        // A copy, so the party's stored list does not grow with each adapter made for it.
        List<ShoppingListItem> shoppingList = party.getShoppingList() == null ? null : new ArrayList<>(party.getShoppingList());

        // Append the menu's ingredients to an existing shopping list; duplicates are dropped below
        if (shoppingList != null && !shoppingList.isEmpty()) {
            // Menu ingredients are added only when a stored list exists and is not empty, so with
            // a null or empty stored list the adapter shows no rows; ingredients with no English
            // name are skipped.
            for (Recipe recipe : party.getMenuItems()) {
                List<Ingredient> ingredients = recipe.getIngredients();
                for (Ingredient ingredient : ingredients) {
                    if (!TextUtils.isEmpty(ingredient.getNameEn())) {
                        ShoppingListItem shoppingListItem = new ShoppingListItem();
                        shoppingListItem.setIngredient(ingredient);
                        shoppingListItem.setPurchased(false);
                        shoppingListItem.setRecipe(recipe);
                        shoppingList.add(shoppingListItem);
                    }
                }
            }
        }

        if (shoppingList != null) {
            // Stored items come before the appended menu items, so on a clash the stored one wins
            // and keeps its purchased flag: a stored Flour marked purchased plus a recipe's Flour
            // leaves one Flour row, still ticked.
            for (ShoppingListItem item : shoppingList) {
                if (item.getIngredient() != null
                        && !TextUtils.isEmpty(item.getIngredient().getNameEn())
                        && !isIngredientInList(cleanedUpShoppingList, item.getIngredient())) {
                    cleanedUpShoppingList.add(item);
                }
            }
        }
    }

    /**
     * Linear scan comparing English names with case-sensitive equals, so Flour and flour count as
     * different; each added item lengthens later scans, giving quadratic work over the merged
     * list.
     */
    private boolean isIngredientInList(List<ShoppingListItem> shoppingList, Ingredient ingredient) {
        boolean isIngredientInList = false;
        for (ShoppingListItem shoppingListItem : shoppingList) {
            if (!TextUtils.isEmpty(shoppingListItem.getIngredient().getNameEn())
                    && shoppingListItem.getIngredient().getNameEn().equals(ingredient.getNameEn())) {
                isIngredientInList = true;
                break;
            }
        }
        return isIngredientInList;
    }

    @Override
    public int getCount() {
        return cleanedUpShoppingList.size();
    }

    @Override
    public ShoppingListItem getItem(int position) {
        return cleanedUpShoppingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.shooping_list_item, parent, false);
        final ShoppingListItem shoppingListItem = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.name);
        // Spanish name when ViewUtils reports Spanish, otherwise English; only the English name
        // was checked for emptiness, so the Spanish text may be blank.
        name.setText(ViewUtils.isSpanish() ? shoppingListItem.getIngredient().getNameEs() : shoppingListItem.getIngredient().getNameEn());
        CheckBox doneCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        doneCheckBox.setChecked(shoppingListItem.isPurchased());
        doneCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the item's own flag rather than reading the checkbox; both start equal
                // because setChecked mirrors the item.
                shoppingListItem.setPurchased(!shoppingListItem.isPurchased());
                // The party receives this adapter's own list object, so later toggles change the
                // party's list too.
                party.setShoppingList(cleanedUpShoppingList);
                DataCache.getInstance().setCurrentParty(party);
                partyController.notifyPartyChanged();
            }
        });
        return view;
    }
}
