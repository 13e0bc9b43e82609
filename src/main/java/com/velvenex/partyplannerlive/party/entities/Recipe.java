/*
 * Holds a recipe: names and HTML text in English and Spanish, a recipe name, cover and table image
 * links, its ingredients, tags and category. It flattens all of this into one nested map for
 * sending. Because neither list can be set to null, toHashMap writes lists for both, possibly
 * empty, while the category becomes a nested map or null. ShoppingListItem nests a whole Recipe
 * map in its own, ingredients included.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ingredients and tags start empty and their setters skip null, because the menu and shopping
 * list screens walk them unchecked.
 */
public class Recipe extends ModelObject implements HashMapAble {

    private String nameEn;

    private String nameEs;

    private String recipeName;

    private String coverImageURL;

    private String tableImageURL;

    private String recipeHTMLEn;

    private String recipeHTMLEs;

    private List<Ingredient> ingredients = new ArrayList<>();

    private List<Tag> tags = new ArrayList<>();

    private RecipeCategory category;

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getCoverImageURL() {
        return coverImageURL;
    }

    public void setCoverImageURL(String coverImageURL) {
        this.coverImageURL = coverImageURL;
    }

    public String getTableImageURL() {
        return tableImageURL;
    }

    public void setTableImageURL(String tableImageURL) {
        this.tableImageURL = tableImageURL;
    }

    public String getRecipeHTMLEn() {
        return recipeHTMLEn;
    }

    public void setRecipeHTMLEn(String recipeHTMLEn) {
        this.recipeHTMLEn = recipeHTMLEn;
    }

    public String getRecipeHTMLEs() {
        return recipeHTMLEs;
    }

    public void setRecipeHTMLEs(String recipeHTMLEs) {
        this.recipeHTMLEs = recipeHTMLEs;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    /**
     * Stores the caller's list itself, not a copy. Passing null keeps the old list rather than
     * emptying it, so pass an empty list to clear it.
     */
    public void setIngredients(List<Ingredient> ingredients) {
        if (ingredients != null)
            this.ingredients = ingredients;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * Same rule as setIngredients: the list is shared with the caller and null is ignored.
     */
    public void setTags(List<Tag> tags) {
        if (tags != null)
            this.tags = tags;
    }

    public RecipeCategory getCategory() {
        return category;
    }

    public void setCategory(RecipeCategory category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("___class", "Recipe");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("nameEn", nameEn);
        hashMap.put("nameEs", nameEs);
        hashMap.put("recipeName", recipeName);
        hashMap.put("coverImageURL", coverImageURL);
        hashMap.put("tableImageURL", tableImageURL);
        hashMap.put("recipeHTMLEn", recipeHTMLEn);
        hashMap.put("recipeHTMLEs", recipeHTMLEs);
        // Each ingredient and tag is turned into its own map, e.g. three ingredients give a list
        // of three maps with nameEn and nameEs. The category below is nested the same way, or null
        // when unset.
        hashMap.put("ingredients", listToHashMap(ingredients));
        hashMap.put("tags", listToHashMap(tags));
        hashMap.put("category", (category == null ? null : category.toHashMap()));
        return hashMap;
    }
}
