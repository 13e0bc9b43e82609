/*
 * Wraps one tag string as a Backendless row and turns it into a map. The rows that own tags nest
 * it in their tags lists or under their tag keys. Equality is by objectId through ModelObject, so
 * two tags with the same text but different ids are not equal.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;

/**
 * A search tag such as "ak"; occasions, styles, types, colour schemes, recipes, playlists and
 * moodboards carry them.
 */
public class Tag extends ModelObject implements HashMapAble {

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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
        hashMap.put("___class", "Tag");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("tag", tag);
        return hashMap;
    }
}
