// Stand-in for the Backendless SDK's geofence callback (not served by any registry).
package com.backendless.geo.geofence;

public interface IGeofenceCallback {
    void geoPointEntered(String geofenceName, String geofenceId, double latitude, double longitude);

    void geoPointStayed(String geofenceName, String geofenceId, double latitude, double longitude);

    void geoPointExited(String geofenceName, String geofenceId, double latitude, double longitude);
}
