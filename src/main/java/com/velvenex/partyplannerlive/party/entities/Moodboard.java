/*
 * Holds a moodboard's tags, image links, retailer link and default color scheme, and converts
 * itself to a nested string-keyed map. toHashMap writes the inherited base fields, then each own
 * field, passing tags through ModelObject's listToHashMap and the color scheme through its own
 * toHashMap. Party.toHashMap calls this method to nest the moodboard under its moodboard key.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;
import java.util.List;

public class Moodboard extends ModelObject {

    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    private String coverImageUrl;

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    private String tableImageUrl;

    public String getTableImageUrl() {
        return tableImageUrl;
    }

    public void setTableImageUrl(String tableImageUrl) {
        this.tableImageUrl = tableImageUrl;
    }

    private String largeImageURL;

    public String getLargeImageURL() {
        return largeImageURL;
    }

    public void setLargeImageURL(String largeImageURL) {
        this.largeImageURL = largeImageURL;
    }


     private String retailerUrl;

    public String getRetailerUrl() {
        return retailerUrl;
    }

    public void setRetailerUrl(String retailerUrl) {
        this.retailerUrl = retailerUrl;
    }

    private ColorScheme defaultColorScheme;

    public ColorScheme getDefaultColorScheme() {
        return defaultColorScheme;
    }

    public void setDefaultColorScheme(ColorScheme defaultColorScheme) {
        this.defaultColorScheme = defaultColorScheme;
    }

    /**
     * These are second variants of the table and large image links, stored and serialized
     * separately from tableImageUrl and largeImageURL, with no fallback between them.
     */
    private String tableImageUrlEs;

    public String getTableImageUrlEs() {
        return tableImageUrlEs;
    }

    public void setTableImageUrlEs(String tableImageUrlEs) {
        this.tableImageUrlEs = tableImageUrlEs;
    }

    private String largeImageURLEs;

    public String getLargeImageURLEs() {
        return largeImageURLEs;
    }

    public void setLargeImageURLEs(String largeImageURLEs) {
        this.largeImageURLEs = largeImageURLEs;
    }

    @Override
    public boolean equals(Object o) {
        // Defers to ModelObject, adding no Moodboard-specific comparison.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();

        // Marker entry naming the type, followed by the base fields read through inherited
        // getters.
        hashMap.put("___class", "Moodboard");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());

        hashMap.put("coverImageUrl", coverImageUrl);
        hashMap.put("tableImageUrl", tableImageUrl);
        hashMap.put("largeImageURL", largeImageURL);
        hashMap.put("tableImageUrlEs", tableImageUrlEs);
        hashMap.put("largeImageURLEs", largeImageURLEs);
        // Tags go in without a null check here, so the null case is decided by listToHashMap.
        hashMap.put("tags", listToHashMap(tags));
        hashMap.put("retailerUrl", retailerUrl);
        // Guarded so that an unset color scheme becomes a null entry instead of a
        // NullPointerException from calling toHashMap.
        hashMap.put("defaultColorScheme", (defaultColorScheme == null ? null : defaultColorScheme.toHashMap()));

        return hashMap;
    }
}
