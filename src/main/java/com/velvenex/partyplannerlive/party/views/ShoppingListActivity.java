/*
 * Shows the grocery list of the current party after reloading its shoppingList relation from
 * Backendless. onCreate first records the menu recipes of the cached party, then
 * loadPartyRemainsAsync fetches the relation and stores the loaded party in DataCache. The
 * callback in onCreate merges in any ingredients of the recorded recipes that the loaded list
 * lacks. It then stores the merged party again and only afterwards builds the ShoppingListAdapter
 * and hides the progress view. On a load fault, the adapter is built while the cache still holds
 * the party from before the load.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.Ingredient;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.entities.ShoppingListItem;
import com.velvenex.partyplannerlive.party.views.adapters.ShoppingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar, getString(R.string.grocery_list));

        final ListView listView = (ListView) findViewById(R.id.list_view);

        // The menu is read from the cached party before the load starts; the loaded party replaces
        // the cached one later, and the merge uses this earlier list.
        final List<Recipe> existingRecipes = DataCache.
                getInstance().
                getCurrentParty().
                getMenuItems();

        // Only the shoppingList relation is requested.
        List<String> props = new ArrayList<>(1);
        props.add("shoppingList");
        loadPartyRemainsAsync(props, new AsyncCallback<Party>()
        {
            @Override
            public void handleResponse(Party response)
            {
                // Merge the ingredients of the menu recipes into the loaded shopping list
                for (Recipe existingRecipe : existingRecipes)
                {
                    // The list is read again for each recipe, so once the first recipe fills an
                    // empty list, later recipes go through the duplicate check below.
                    List<ShoppingListItem> newShoppingList = response.getShoppingList();
                    // An empty or missing list takes every ingredient of the recipe without
                    // checks. For example, with a null list and a first recipe of three
                    // ingredients, three items are added.
                    if (newShoppingList == null || newShoppingList.isEmpty())
                    {
                        if (response.getShoppingList() == null)
                        {
                            response.setShoppingList(new ArrayList<ShoppingListItem>());
                        }
                        for (Ingredient ingredient: existingRecipe.getIngredients())
                        {
                            ShoppingListItem newShoppingListItem = new ShoppingListItem();
                            newShoppingListItem.setIngredient(ingredient);
                            newShoppingListItem.setRecipe(existingRecipe);
                            newShoppingListItem.setPurchased(false);
                            response.getShoppingList().add(newShoppingListItem);
                        }
                    }
                    else
                    {
                        for (Ingredient ingredient: existingRecipe.getIngredients())
                        {
                            boolean shouldAdd = true;
                            // Duplicates are judged by English ingredient name over the whole
                            // list, not per recipe. If "Flour" is already listed for one recipe, a
                            // second recipe needing flour and eggs adds only eggs.
                            for (ShoppingListItem shoppingListItem : newShoppingList)
                            {
                                if (shoppingListItem.getIngredient().getNameEn().
                                        equals(ingredient.getNameEn()))
                                {
                                    shouldAdd = false;
                                }
                            }
                            if (shouldAdd)
                            {
                                ShoppingListItem newShoppingListItem = new ShoppingListItem();
                                newShoppingListItem.setIngredient(ingredient);
                                newShoppingListItem.setRecipe(existingRecipe);
                                newShoppingListItem.setPurchased(false);
                                response.getShoppingList().add(newShoppingListItem);
                            }
                        }
                    }
                }

                // The merged party replaces the one loadPartyRemainsAsync cached moments earlier,
                // before the adapter is built; the adapter is given only the activity.
                DataCache.getInstance().setCurrentParty(response);

                ShoppingListAdapter shoppingListAdapter = new ShoppingListAdapter(ShoppingListActivity.this);
                listView.setAdapter(shoppingListAdapter);
                // Either the empty view or the list is made visible, and the progress view is
                // hidden in both cases.
                if (shoppingListAdapter.isEmpty())
                {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                } else
                {
                    listView.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.progress).setVisibility(View.GONE);
            }

            @Override
            public void handleFault(BackendlessFault fault)
            {
                // On a fault, the list is shown without the empty-view check, and the cached party
                // is still the one from before the load.
                listView.setAdapter(new ShoppingListAdapter(ShoppingListActivity.this));
                listView.setVisibility(View.VISIBLE);
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Every item is reported as handled, though only home acts, by going back.
        return true;
    }

    public static Intent makeIntent(Context context)
    {
        return new Intent(context, ShoppingListActivity.class);
    }

    public void setToolBar(Toolbar toolbar, String title)
    {
        toolbar.setTitle(title);
        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP recolours the arrow pink while keeping its shape, and the action bar calls that
        // use it must follow setSupportActionBar.
        drawable.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads the named relations of the cached current party, stores the returned party in
     * DataCache and then forwards it to asyncCallback. A null callback is allowed, in which case
     * the result is only cached.
     */
    public void loadPartyRemainsAsync( List<String> relationProps, final AsyncCallback<Party> asyncCallback )
    {
        Backendless.Data.of( Party.class ).loadRelations( DataCache.getInstance().getCurrentParty(), relationProps, new AsyncCallback<Party>()
        {
            @Override
            public void handleResponse( Party response )
            {
                DataCache.getInstance().setCurrentParty(response);
                if( asyncCallback != null )
                {
                    asyncCallback.handleResponse( response );
                }
            }

            @Override
            public void handleFault( BackendlessFault fault )
            {
                // The fault path logs and forwards the fault without touching the cache.
                Log.d("MARLOW", "fault: " + fault);
                if( asyncCallback != null )
                {
                    asyncCallback.handleFault( fault );
                }
            }
        } );
    }
}
