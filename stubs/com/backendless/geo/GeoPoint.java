// Stand-in for the Backendless SDK's geo point (not served by any registry): a position with
// metadata, stored by Geo.savePoint.
package com.backendless.geo;

import java.util.HashMap;
import java.util.Map;

public class GeoPoint {
    private String objectId;
    private double latitude;
    private double longitude;
    private Map<String, Object> metadata = new HashMap<>();

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
}
