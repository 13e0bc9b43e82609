/*
 * Holds an ingredient name in English and Spanish as a Backendless row and turns it into a map,
 * which Recipe and ShoppingListItem nest in their own maps. Equality stays by objectId through
 * ModelObject.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;

public class Ingredient extends ModelObject implements HashMapAble {

    private String nameEn;

    private String nameEs;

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
        // A null name is kept in the map as a null value rather than left out, so both name keys
        // are always present.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("___class", "Ingredient");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("nameEn", nameEn);
        hashMap.put("nameEs", nameEs);
        return hashMap;
    }
}
