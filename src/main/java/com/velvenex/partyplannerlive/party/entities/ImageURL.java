/*
 * Describes an inspiration image as a name plus link, on top of the shared row columns, and turns
 * it into a map for sending. equals and hashCode keep ModelObject's identity by objectId, so two
 * unsaved images are never equal.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;

/**
 * An inspiration image of a party: a name and the link to the image.
 */
public class ImageURL extends ModelObject implements HashMapAble {

    private String name;

    private String URL;

    public ImageURL() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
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
        // Keys match the field names, and ___class carries the class name. The four shared columns
        // come from ModelObject and are null before the row is saved.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("___class", "ImageURL");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("name", name);
        hashMap.put("URL", URL);
        return hashMap;
    }
}
