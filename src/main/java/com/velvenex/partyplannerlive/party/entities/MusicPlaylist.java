/*
 * Holds a playlist with names and descriptions in English and Spanish, a cover image link, a link
 * to the playlist and its tags, and flattens all of it into a nested map. Because setTags cannot
 * put null in place of the list, toHashMap writes a list under tags, empty when there are none.
 * The string fields may be null and are then written as null values.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * tags starts empty and its setter skips null, because the ambiance screen walks it unchecked.
 */
public class MusicPlaylist extends ModelObject implements HashMapAble {

    private String nameEn;

    private String nameEs;

    private String descriptionEn;

    private String descriptionEs;

    private String coverImageUrl;

    private String url;

    private List<Tag> tags = new ArrayList<>();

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

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getDescriptionEs() {
        return descriptionEs;
    }

    public void setDescriptionEs(String descriptionEs) {
        this.descriptionEs = descriptionEs;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * The list passed in is stored as is, not copied, so later changes by the caller show up here.
     * setTags(null) leaves the current list in place; it does not clear it.
     */
    public void setTags(List<Tag> tags) {
        if (tags != null)
            this.tags = tags;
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
        hashMap.put("___class", "MusicPlaylist");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("nameEn", nameEn);
        hashMap.put("nameEs", nameEs);
        hashMap.put("descriptionEn", descriptionEn);
        hashMap.put("descriptionEs", descriptionEs);
        hashMap.put("coverImageUrl", coverImageUrl);
        hashMap.put("url", url);
        // listToHashMap turns each tag into its own map, e.g. two tags give a list of two maps,
        // each holding ___class Tag and its tag string.
        hashMap.put("tags", listToHashMap(tags));
        return hashMap;
    }
}
