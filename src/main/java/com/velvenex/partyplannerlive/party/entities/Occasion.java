/*
 * Describes an occasion: a default date, names in two variants, an image link, default start and
 * end times, default party names in two variants and a Tag. It implements HashMapAble, and
 * toHashMap writes the base fields and then every own field, nesting the tag as its own map.
 * Party.toHashMap embeds the result under its occasion key.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.Date;
import java.util.HashMap;

public class Occasion extends ModelObject implements HashMapAble {

    /**
     * Boxed Long, while the default start and end times are java.util.Date, so the two kinds of
     * time reach the map in different forms.
     */
    private Long defaultDate;

    public Long getDefaultDate() {
        return defaultDate;
    }

    public String getNameEs() {
        return nameEs;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setDefaultDate(Long defaultDate) {
        this.defaultDate = defaultDate;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    private String nameEs;

    private String nameEn;

    private String imageURL;

    private Date defaultEndTime;

    public Date getDefaultEndTime() {
        return defaultEndTime;
    }

    public void setDefaultEndTime(Date defaultEndTime) {
        this.defaultEndTime = defaultEndTime;
    }

    private Date defaultStartTime;

    public Date getDefaultStartTime() {
        return defaultStartTime;
    }

    public void setDefaultStartTime(Date defaultStartTime) {
        this.defaultStartTime = defaultStartTime;
    }

    private String defaultPartyNameEn;

    public String getDefaultPartyNameEn() {
        return defaultPartyNameEn;
    }

    public void setDefaultPartyNameEn(String defaultPartyNameEn) {
        this.defaultPartyNameEn = defaultPartyNameEn;
    }

    private String defaultPartyNameEs;

    public String getDefaultPartyNameEs() {
        return defaultPartyNameEs;
    }

    public void setDefaultPartyNameEs(String defaultPartyNameEs) {
        this.defaultPartyNameEs = defaultPartyNameEs;
    }

    private Tag tag;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        // Defers to ModelObject, adding no Occasion-specific comparison.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Keys are string literals, not derived from the field names, so renaming a field leaves its
     * key unchanged.
     */
    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("___class", "Occasion");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("defaultDate", defaultDate);
        hashMap.put("nameEs", nameEs);
        hashMap.put("nameEn", nameEn);
        hashMap.put("imageURL", imageURL);
        // Date values are placed in the map as Date objects rather than converted to numbers,
        // unlike defaultDate, which is already a Long.
        hashMap.put("defaultEndTime", defaultEndTime);
        hashMap.put("defaultStartTime", defaultStartTime);
        hashMap.put("defaultPartyNameEn", defaultPartyNameEn);
        hashMap.put("defaultPartyNameEs", defaultPartyNameEs);
        // A missing tag becomes a null entry; otherwise the tag is flattened with its own
        // toHashMap.
        hashMap.put("tag", (tag == null ? null : tag.toHashMap()));
        return hashMap;
    }
}
