/*
 * Holds one scheduled appointment as public fields with matching accessors, and is Serializable so
 * instances can pass through Java serialization. Equality and hashing come only from objectId,
 * while natural ordering through compareTo comes only from startTime, so two distinct appointments
 * with the same start compare as 0. toHashMap flattens the fields into a string-keyed map tagged
 * with a class name, and Party.toHashMap nests that map under its appointment key.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

public class Appointment implements Comparable<Appointment>, Serializable{

    public String objectId;
    public Long startTime; // used for sorting Appoinments
    public String ownerId;
    public Long created;
    public Long updated;

    /**
     * Primitive, so it defaults to false and is never null, unlike the boxed Long fields.
     */
    public boolean audioCallRequested;

    public String zoomMeetingId;

    /**
     * Leaves every reference field null and audioCallRequested false; startTime must be set before
     * compareTo is called on the instance, since compareTo unboxes it.
     */
    public Appointment() {
    }

    public Appointment(boolean audioCallRequested, Long startTime, String zoomMeetingId, String objectId, String ownerId, Long created, Long updated) {
        this.audioCallRequested = audioCallRequested;
        this.startTime = startTime;
        this.zoomMeetingId = zoomMeetingId;
        this.objectId = objectId;
        this.ownerId = ownerId;
        this.created = created;
        this.updated = updated;
    }


    public boolean isAudioCallRequested() {
        return audioCallRequested;
    }

    public void setAudioCallRequested(boolean audioCallRequested) {
        this.audioCallRequested = audioCallRequested;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getZoomMeetingId() {
        return zoomMeetingId;
    }

    public void setZoomMeetingId(String zoomMeetingId) {
        this.zoomMeetingId = zoomMeetingId;
    }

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

    /***
     * equals override returns true if {@link #objectId} is equal
     */
    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits to true; otherwise a null objectId on both sides still
        // counts as equal, because Objects.equals treats two nulls as equal.
        if (this == o) return true;
        if (!(o instanceof Appointment)) return false;
        Appointment that = (Appointment) o;
        return Objects.equals(objectId, that.objectId);
    }

    @Override
    public int hashCode() {
        // Hashes objectId alone to stay consistent with equals; changing objectId while the
        // instance sits in a hash-based collection leaves it filed under the old hash.
        return Objects.hash(objectId);
    }

    @Override
    public int compareTo(Appointment another){
        // Ascending by startTime, e.g. 1000 before 2000; equal times give 0. Both startTime values
        // are unboxed, so neither may be null.
        if (this.startTime < another.startTime)
            return -1;
        else if (this.startTime > another.startTime)
            return 1;
        else
            return 0;
    }

    @Override
    public String toString() {
        return "Appointment{" +
                "audioCallRequested=" + audioCallRequested +
                ", startTime=" + startTime +
                ", zoomMeetingId='" + zoomMeetingId + '\'' +
                ", objectId='" + objectId + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", created=" + created +
                ", updated=" + updated +
                '}';
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The ___class entry names the type; the other keys repeat the field names exactly, and
        // null values are stored as null entries, which HashMap permits.
        hashMap.put("___class", "Appointment");
        hashMap.put("updated", getUpdated());
        hashMap.put("created", getCreated());
        hashMap.put("objectId", getObjectId());
        hashMap.put("ownerId", getOwnerId());
        hashMap.put("audioCallRequested", audioCallRequested);
        hashMap.put("startTime", startTime);
        hashMap.put("zoomMeetingId", zoomMeetingId);
        return hashMap;
    }

}
