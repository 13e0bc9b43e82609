/*
 * Holds a party style with English and Spanish names and one tag, and turns it into a map. It also
 * looks a style up by its shown name among the styles held in DataCache, reading whatever list the
 * cache returns at the time of the call.
 */
package com.velvenex.partyplannerlive.party.entities;

import com.velvenex.partyplannerlive.DataCache;

import java.util.HashMap;

public class Style extends ModelObject implements HashMapAble {

    private String nameEn;

    private String nameEs;

    private Tag tag;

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

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * Finds the cached style whose English or Spanish name is the given one, as the style spinner
     * shows it. Null when none matches.
     */
    public static Style getByName(String name) {
        // Scans in cache order and returns the first match, so if two styles share a name the
        // earlier one wins. name must not be null when the cache holds any style, since
        // name.equals is called on it for each one.
        for (Style style : DataCache.getInstance().getStyles()) {
            if (name.equals(style.getNameEn()) || name.equals(style.getNameEs())) {
                return style;
            }
        }
        return null;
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
        hashMap.put("___class", "Style");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("nameEn", nameEn);
        hashMap.put("nameEs", nameEs);
        // The tag is nested as its own map, or written as null when unset.
        hashMap.put("tag", (tag == null ? null : tag.toHashMap()));
        return hashMap;
    }
}
