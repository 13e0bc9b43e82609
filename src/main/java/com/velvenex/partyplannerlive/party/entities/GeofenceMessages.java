/*
 * Pairs a fence name with a GeofenceMessageBodies body, both plain fields exposed through
 * accessors.
 */
package com.velvenex.partyplannerlive.party.entities;

public class GeofenceMessages extends ModelObject {

    private String fenceName;

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;

    }

    private GeofenceMessageBodies messageBody;

    public GeofenceMessageBodies getMessageBody() {
        return messageBody;
    }
    /**
     * The only writer of messageBody in this class; it returns nothing and stores the reference as
     * given.
     */
    public void GeofenceMessageBodies(GeofenceMessageBodies messageBody){
        this.messageBody = messageBody;
    }

}
