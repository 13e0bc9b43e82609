/*
 * Backs a list of recipes where each row shows an image, a localized name, a loading indicator and
 * a favourite toggle. replaceList swaps in the recipe list and copies the current party's menu
 * items from DataCache into usersRecipes, which getView compares against by objectId to preselect
 * each row's favourite button. A favourite tap adds or removes the recipe from usersRecipes and
 * from the party's shopping list, writes usersRecipes back as the party's menu items, stores the
 * party in DataCache and notifies PartyController. The party field is assigned only in
 * replaceList, so replaceList must run before any favourite tap.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Ingredient;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.entities.ShoppingListItem;
import com.velvenex.partyplannerlive.party.views.RecipeDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<Recipe> menuList = new ArrayList<>();
    /**
     * Recipes currently on the party's menu: rebuilt by replaceList, edited by favourite taps, and
     * then handed to the party as its menu items.
     */
    private List<Recipe> usersRecipes = new ArrayList<>();
    private Picasso picasso;
    private boolean isLoading;
    private Party party;

    /**
     * Static, so every MenuAdapter instance shares it. It is set to true when a detail screen is
     * launched, and while it is true image taps start nothing; this class never sets it back to
     * false.
     */
    public static boolean isDetailOpening;

    public MenuAdapter(Context context) {
        mContext = context;
        picasso = PartyPlannerApplication.getInstance().getPicasso();
    }

    /**
     * Keeps the given list by reference instead of copying it, so getCount and getItem read the
     * caller's list. With no current party, usersRecipes keeps its previous contents; otherwise it
     * is rebuilt from the party's menu items and ends empty when those are null or empty.
     */
    public void replaceList(@NonNull List<Recipe> menuList, boolean loading) {
        this.menuList = menuList;
        this.isLoading = loading;

        party = DataCache.getInstance().getCurrentParty();

        if (party != null) {
            List<Recipe> recipes = party.getMenuItems();
            usersRecipes.clear();
            if (recipes != null && !recipes.isEmpty()) {
                usersRecipes.addAll(recipes);
            }
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Recipe getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.content_recipe_element, parent, false);

        // isLoading applies to all rows at once, so every progress indicator shows or hides
        // together.
        view.findViewById(R.id.progress).setVisibility(isLoading ? View.VISIBLE : View.GONE);

        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView mImage = (ImageView) view.findViewById(R.id.image);
        final ImageView mBtnFavourite = (ImageView) view.findViewById(R.id.btn_favourite);

        final Recipe recipe = getItem(position);

        picasso
                .load(recipe.getTableImageURL())
                .resize(367, 210)
                .into(mImage);
        // Shows the Spanish name when ViewUtils reports Spanish, and the English name otherwise.
        name.setText(ViewUtils.isSpanish() ? recipe.getNameEs() : recipe.getNameEn());
        mBtnFavourite.setSelected(false);

        // Matches by objectId rather than by equals. A recipe therefore counts as chosen even when
        // the party holds a different instance with the same id.
        for (Recipe usersRecipe : usersRecipes) {
            if (usersRecipe.getObjectId().equals(recipe.getObjectId())) {
                mBtnFavourite.setSelected(true);
            }
        }

        mBtnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a recipe not yet selected, it is added to the selection, plus one
                // unpurchased shopping-list item per ingredient, each tagged with the recipe. For
                // example, a recipe with 3 ingredients adds 3 items.
                if (!mBtnFavourite.isSelected()) {
                    usersRecipes.add(recipe);


                    for (Ingredient ingredient : recipe.getIngredients()) {
                        ShoppingListItem shoppingListItem = new ShoppingListItem();
                        shoppingListItem.setPurchased(false);
                        shoppingListItem.setRecipe(recipe);
                        shoppingListItem.setIngredient(ingredient);

                        // The shopping list is created on the first add if the party has none.
                        if (DataCache.getInstance().getCurrentParty().getShoppingList() ==null) {
                            DataCache.getInstance().getCurrentParty().setShoppingList(new ArrayList<ShoppingListItem>());
                        }
                        DataCache.getInstance().getCurrentParty().getShoppingList().add(shoppingListItem);
                    }
                } else {
                    // Removal happens only if usersRecipes holds a recipe equal to this one. The
                    // items tagged with it are collected first and then removed in one call, so
                    // the shopping list is not changed while it is being iterated.
                    if (usersRecipes.contains(recipe)) {
                        usersRecipes.remove(recipe);
                        List<ShoppingListItem> itemsToRemove = new ArrayList<>();
                        for (ShoppingListItem shoppingListItem : DataCache.getInstance().getCurrentParty().getShoppingList()) {
                            if (shoppingListItem.getRecipe().equals(recipe)) {
                                itemsToRemove.add(shoppingListItem);
                            }
                        }

                        DataCache.getInstance().getCurrentParty().getShoppingList().removeAll(itemsToRemove);
                    }


                }
                // The button's selected state is not flipped here. The redraw makes getView
                // recompute it from the updated usersRecipes.
                notifyDataSetChanged();

                // Writes the selection back to the party, stores the party in DataCache and tells
                // PartyController. The cast below requires the adapter's context to be an
                // Activity.
                party.setMenuItems(usersRecipes);

                DataCache.getInstance().setCurrentParty(party);


                PartyController.getInstance((Activity) mContext).notifyPartyChanged();
            }
        });

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDetailOpening) {
                    isDetailOpening = true;
                    mContext.startActivity(RecipeDetailActivity.makeIntent(mContext, recipe));
                }
            }
        });

        return view;
    }

}
