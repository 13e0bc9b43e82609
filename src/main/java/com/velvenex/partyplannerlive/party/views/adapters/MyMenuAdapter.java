/*
 * Groups a flat list of recipes into an expandable list with one group per recipe category. Each
 * group is headed by the category name and lists its recipes with a cover image and a localized
 * name. loadData first collects the distinct categories in order of first appearance, comparing
 * English names, then builds one recipe list per category in listOfRecipeItems. Every count,
 * getter and view method indexes into that list by group and child position. Group headers take no
 * clicks and expand as they are drawn, and tapping a child opens the recipe detail screen.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.entities.RecipeCategory;
import com.velvenex.partyplannerlive.party.views.RecipeDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyMenuAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Holds one inner list per category, in the order the categories first appear; no inner list
     * is empty.
     */
    private List<List<Recipe>> listOfRecipeItems = new ArrayList<>();

    public MyMenuAdapter(Context context, List<Recipe> listOfRecipes) {
        this.context = context;

        loadData(listOfRecipes);
    }

    /**
     * Example: recipes A(Starters), B(Mains) and C(Starters) give the categories [Starters, Mains]
     * and the groups [[A, C], [B]].
     */
    public void loadData(List<Recipe> listOfRecipes) {
        listOfRecipeItems.clear();

        List<RecipeCategory> recipeCategories = new ArrayList<>();

        for (Recipe recipe : listOfRecipes) {

            boolean toAdd = true;

            // Categories are compared by English name, so two category objects with the same
            // English name form one group, and the first one seen is kept.
            for (RecipeCategory recipeCategory : recipeCategories) {
                if (recipeCategory.getNameEn().equals(recipe.getCategory().getNameEn())) {
                    toAdd = false;
                }
            }
            if (toAdd) {
                recipeCategories.add(recipe.getCategory());
            }
        }


        for (RecipeCategory recipeCategory :
                recipeCategories) {

            List<Recipe> categoryRecipes = new ArrayList<>();

            if (listOfRecipes != null) {
                for (Recipe recipe : listOfRecipes) {
                    RecipeCategory categoryOfRecipe = recipe.getCategory();

                    if (recipeCategory != null && categoryOfRecipe !=null && categoryOfRecipe.getNameEn().equals(recipeCategory.getNameEn())) {
                        categoryRecipes.add(recipe);
                    }
                }
            }


            // Only non-empty groups are kept, which lets getGroupView take its title from the
            // first recipe.
            if (!categoryRecipes.isEmpty()) {
                listOfRecipeItems.add(categoryRecipes);
            }

        }
        notifyDataSetChanged();

    }

    @Override
    public int getGroupCount() {
        return listOfRecipeItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listOfRecipeItems.get(groupPosition).size();
    }

    @Override
    public List<Recipe> getGroup(int groupPosition) {
        return listOfRecipeItems.get(groupPosition);
    }

    @Override
    public Recipe getChild(int groupPosition, int childPosition) {
        return listOfRecipeItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions that change whenever loadData regroups, so they are reported as
     * unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The inflated root is cast straight to TextView, so my_menu_parent_view must be a single
        // TextView.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.my_menu_parent_view, parent, false);

        List<Recipe> recipes = listOfRecipeItems.get(groupPosition);

        if (!recipes.isEmpty()) {
            // The title comes from the first recipe's category, in Spanish or English as ViewUtils
            // reports.
            textView.setText(ViewUtils.isSpanish() ? recipes.get(0).getCategory().getNameEs() : recipes.get(0).getCategory().getNameEn());
        }

        // The header takes neither focus nor clicks, and just below it expands its own group each
        // time it is drawn, so a drawn group shows its children.
        textView.setFocusable(false);
        textView.setClickable(false);

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_menu_child_view, parent, false);

        final Recipe recipe = listOfRecipeItems.get(groupPosition).get(childPosition);

        TextView text = (TextView) linearLayout.findViewById(R.id.text);
        text.setText(ViewUtils.isSpanish() ? recipe.getNameEs() : recipe.getNameEn());

        // Uses the recipe's cover image, not the table image that MenuAdapter shows.
        Picasso.with(context).load(recipe.getCoverImageURL()).into((ImageView) linearLayout.findViewById(R.id.image));


        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(RecipeDetailActivity.makeIntent(context, recipe));
            }
        });

        return linearLayout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
