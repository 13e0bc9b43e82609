/*
 * Binds one recipe into a RecyclerView row with its image, its name and a favourite button whose
 * icon shows whether the recipe is on the current party's menu. The party is read from DataCache
 * once, when the holder is built, so a recycled holder keeps that party even if the cached party
 * changes later. A favourite tap toggles the recipe in the menu list and swaps the icon. An image
 * tap opens the recipe detail screen for the recipe bound most recently.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.views.RecipeDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView mName;
    ImageView mImage;
    ImageView mBtnFavourite;
    Recipe mRecipe;
    Context mContext;
    private Party party;

    public MenuRowHolder(View row) {
        super(row);
        mName = (TextView) row.findViewById(R.id.name);
        mImage = (ImageView) row.findViewById(R.id.image);
        mBtnFavourite = (ImageView) row.findViewById(R.id.btn_favourite);

        mContext = row.getContext();

        // The cast requires the row to be inflated with an Activity context.
        FontUtils.applyBitterFont((Activity) mContext, mName);

        row.setOnClickListener(this);

        party = DataCache.getInstance().getCurrentParty();
    }

    void bindModel(final Recipe recipe) {
        Picasso.with(mContext).load(recipe.getTableImageURL()).into(mImage);
        mRecipe = recipe;
        mName.setText(recipe.getRecipeName());

        // When the party has no menu items, a fresh local list is used. Taps then change only that
        // list, which is not attached to the party.
        final List<Recipe> list;
        if (party.getMenuItems() == null) {
            list = new ArrayList<>();
        } else {
            list = party.getMenuItems();
        }

        boolean isAlreadyLiked = list.contains(recipe);

        mBtnFavourite.setImageResource(isAlreadyLiked ? R.drawable.btn_favourite_active : R.drawable.btn_favourite_inactive);

        mBtnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is checked again on each tap using Recipe.equals, so repeated taps
                // alternate between adding and removing. The icon is set to the opposite of the
                // state before the tap.
                boolean isAlreadyLiked = list.contains(recipe);
                mBtnFavourite.setImageResource(isAlreadyLiked ? R.drawable.btn_favourite_inactive : R.drawable.btn_favourite_active);

                if (!isAlreadyLiked) {
                    list.add(recipe);
                } else {
                    list.remove(recipe);
                }
            }
        });

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(RecipeDetailActivity.makeIntent(mContext, mRecipe));
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
