/*
 * Shows one recipe passed through the Intent and lets the user add it to or remove it from the
 * current party's menu. The party comes from DataCache. The favourite button starts selected when
 * a menu recipe has the same recipe name. Toggling the button edits both the party's menu and its
 * shopping list, with one item per ingredient, then writes the party back to DataCache and calls
 * PartyController.notifyPartyChanged. The toolbar menu shows only the grocery list action, which
 * opens ShoppingListActivity.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Ingredient;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.entities.ShoppingListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecipeDetailActivity extends AppCompatActivity
{
    private static final String KEY_RECIPE = "key_recipe";

    private static final String WHOAMI = "RecipeDetailActivity";

    private Recipe mRecipe;
    private Party mParty;

    private List<ShoppingListItem> shoppingListItems;

    public static Intent makeIntent(Context context, Recipe recipeModel)
    {
        Intent intent = new Intent(context, RecipeDetailActivity.class);
        // onCreate reads the recipe back under KEY_RECIPE, so the Intent should come from
        // makeIntent.
        intent.putExtra(KEY_RECIPE, recipeModel);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);

        // A current party must already be in DataCache; menu and shopping-list changes on this
        // screen are made directly on this object.
        mParty = DataCache.getInstance().getCurrentParty();
        Intent intent = getIntent();
        mRecipe = (Recipe) intent.getExtras().get(KEY_RECIPE);

        shoppingListItems = mParty.getShoppingList();

        Toolbar toolbar = (Toolbar) findViewById(R.id.party_ocassion_toolbar);
        // The English name decides whether a name is used at all. With nameEn "Paella", the title
        // is nameEs when ViewUtils.isSpanish() is true and "Paella" otherwise. With an empty
        // nameEn, the generic recipe string is shown even if nameEs is set.
        String title = !TextUtils.isEmpty(mRecipe.getNameEn()) ?
                        ViewUtils.isSpanish() ? mRecipe.getNameEs() : mRecipe.getNameEn() :
                getResources().getString(R.string.recipe);
        setToolBar(toolbar, title);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opens the grocery list, a screen that replaces the cached party with one reloaded
            // from the server.
            case R.id.grocery_list:
                startActivity(ShoppingListActivity.makeIntent(this));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.party_view_activity_menu,menu);

        // The shared party menu is inflated, and only its grocery list item is left visible.
        menu.findItem(R.id.grocery_list).setVisible(true);
        menu.findItem(R.id.party_list).setVisible(false);
        menu.findItem(R.id.save).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    private void initViews()
    {
        ImageView imageView = (ImageView) findViewById(R.id.image);
        Picasso.with(this)
                .load(mRecipe.getTableImageURL())
                .into(imageView);

        WebView webview = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled before loading, and the page URL is picked by the same language
        // test as the title.
        webview.getSettings().setJavaScriptEnabled(true);
        String url = ViewUtils.isSpanish() ? mRecipe.getRecipeHTMLEs() : mRecipe.getRecipeHTMLEn();
        webview.loadUrl(url);

        final ImageView btnFavourite = (ImageView) findViewById(R.id.btn_favourite);

        // Mark as favourite if the recipe is already on the party menu
        if (mParty.getMenuItems() != null)
        {
            // Menu recipes are matched by recipe name rather than by object identity, and the loop
            // stops at the first match.
            for (Recipe recipe : mParty.getMenuItems())
            {
                String recipeName = recipe.getRecipeName();
                if (recipeName != null && recipeName.equals(mRecipe.getRecipeName()))
                {
                    btnFavourite.setSelected(true);
                    break;
                }
            }
        }
        btnFavourite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (btnFavourite.isSelected())
                {
                    // Matches are collected first and removed after the loop, because removing
                    // from a list while iterating it with for-each throws
                    // ConcurrentModificationException.
                    List<ShoppingListItem> itemsToRemove = new ArrayList<>();
                    mParty.getMenuItems().remove(mRecipe);
                    // The party's list as it is now: the grocery list screen may have replaced it
                    // since this screen opened.
                    for (ShoppingListItem shoppingListItem : mParty.getShoppingList())
                    {
                        // Shopping items are tied to a recipe only by recipe name, so every item
                        // of any recipe with this name is removed.
                        if (shoppingListItem.getRecipe().
                                getRecipeName().equals(mRecipe.getRecipeName()))
                        {
                            itemsToRemove.add(shoppingListItem);
                        }
                    }
                    mParty.getShoppingList().
                            removeAll(itemsToRemove);
                } else
                {
                    // Adding puts the recipe on the menu plus one unpurchased shopping item per
                    // ingredient; the shopping list is created lazily when the party has none.
                    mParty.getMenuItems().add(mRecipe);
                    for (Ingredient ingredient : mRecipe.getIngredients())
                    {
                        ShoppingListItem shoppingListItem = new ShoppingListItem();
                        shoppingListItem.setRecipe(mRecipe);
                        shoppingListItem.setPurchased(false);
                        shoppingListItem.setIngredient(ingredient);
                        if (mParty.getShoppingList() == null)
                        {
                            mParty.setShoppingList(new ArrayList<ShoppingListItem>());
                        }
                        mParty.getShoppingList().add(shoppingListItem);
                    }
                }
                // The selection flips after the lists change, so the next click takes the opposite
                // branch.
                btnFavourite.setSelected(!btnFavourite.isSelected());

                // The edited party is stored back in the cache before PartyController is notified
                // of the change.
                DataCache.getInstance().setCurrentParty(mParty);
                PartyController partyController = PartyController.getInstance(RecipeDetailActivity.this);
                partyController.notifyPartyChanged();
            }
        });
    }


    public void setToolBar(Toolbar toolbar, String title)
    {
        toolbar.setTitle(title);
        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        // setSupportActionBar must run before the getSupportActionBar calls below, which read the
        // toolbar installed here.
        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
