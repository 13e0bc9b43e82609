package com.velvenex.partyplannerlive.party.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the Backendless rows: the columns every table has, and identity by objectId.
 */
public class ModelObject implements Serializable {

    private String objectId;

    private String ownerId;

    private Long created;

    private Long updated;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    /**
     * Two objects of the same class are equal when they have the same objectId. An object with no
     * objectId yet (not saved) equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModelObject that = (ModelObject) o;
        return objectId != null && objectId.equals(that.objectId);
    }

    @Override
    public int hashCode() {
        return objectId != null ? objectId.hashCode() : System.identityHashCode(this);
    }

    /**
     * Turns each element into its map. A null list gives null.
     */
    public static List<HashMap<String, Object>> listToHashMap(List<? extends HashMapAble> list) {
        if (list == null) {
            return null;
        }
        List<HashMap<String, Object>> hashMaps = new ArrayList<>();
        for (HashMapAble item : list) {
            hashMaps.add(item.toHashMap());
        }
        return hashMaps;
    }
}
