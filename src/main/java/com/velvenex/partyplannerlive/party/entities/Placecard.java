/*
 * Holds a printable place card with an English name, a preview image link, a PDF link and the
 * occasion it belongs to, and turns it into a map with the occasion nested. Equality is by
 * objectId through ModelObject, so an unsaved card equals only itself.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;

public class Placecard extends ModelObject implements HashMapAble {

    private String nameEn;

    private String imageUrl;

    private String pdfUrl;

    private Occasion occasion;

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public Occasion getOccasion() {
        return occasion;
    }

    public void setOccasion(Occasion occasion) {
        this.occasion = occasion;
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
        hashMap.put("___class", "Placecard");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("nameEn", nameEn);
        hashMap.put("imageUrl", imageUrl);
        hashMap.put("pdfUrl", pdfUrl);
        // A missing occasion is written as a null value under its key. A set one is flattened by
        // its own toHashMap, so the occasion is sent as a map rather than as the Java object.
        hashMap.put("occasion", (occasion == null ? null : occasion.toHashMap()));
        return hashMap;
    }
}
