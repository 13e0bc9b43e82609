/*
 * Links one recipe and one of its ingredients to a purchased flag and turns the whole item into a
 * map. The recipe and the ingredient are each flattened in full by their own toHashMap.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;

/**
 * One ingredient of one recipe on a party's shopping list, ticked off when bought.
 */
public class ShoppingListItem extends ModelObject implements HashMapAble {

    private Recipe recipe;

    private Ingredient ingredient;

    /**
     * A primitive, so it starts false and is never null; toHashMap writes it as a Boolean.
     */
    private boolean purchased;

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public void setIngredient(Ingredient ingredient) {
        this.ingredient = ingredient;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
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
        hashMap.put("___class", "ShoppingListItem");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        // The full recipe is nested, its own ingredients and tags included, so each item's map
        // repeats the recipe's whole content. A null recipe or ingredient is written as a null
        // value.
        hashMap.put("recipe", (recipe == null ? null : recipe.toHashMap()));
        hashMap.put("ingredient", (ingredient == null ? null : ingredient.toHashMap()));
        hashMap.put("purchased", purchased);
        return hashMap;
    }
}
