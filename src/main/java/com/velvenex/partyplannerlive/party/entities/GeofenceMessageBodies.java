/*
 * Holds the text of a geofence notification as a Backendless row, on top of the shared row columns
 * of ModelObject.
 */
package com.velvenex.partyplannerlive.party.entities;

/**
 * The text of a geofence notification.
 */
public class GeofenceMessageBodies extends ModelObject {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
