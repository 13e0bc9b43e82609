/*
 * Holds a color scheme with English and Spanish names, an image URL and an optional Tag. toHashMap
 * turns it into the map form of a Backendless object, with the Tag nested inside.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;

public class ColorScheme extends ModelObject implements HashMapAble {

    private String nameEn;

    private String nameEs;

    private String imageURL;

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

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing are left to ModelObject, so the names, URL and tag play no part in
        // them.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // "___class" names the server-side class "ColorScheme" for the map.
        hashMap.put("___class", "ColorScheme");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("nameEn", nameEn);
        hashMap.put("nameEs", nameEs);
        hashMap.put("imageURL", imageURL);
        // The tag becomes its own nested map, or null when no tag is set.
        hashMap.put("tag", (tag == null ? null : tag.toHashMap()));
        return hashMap;
    }
}
