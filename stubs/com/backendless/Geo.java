// Stand-in for the Backendless SDK's geo service (not served by any registry): saved points are
// kept in the server state; geofence monitoring watches the data file's fences through the
// LocationTracker's location changes.
package com.backendless;

import android.location.Location;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.geo.GeoPoint;
import com.backendless.geo.IBackendlessLocationListener;
import com.backendless.geo.LocationTracker;
import com.backendless.geo.geofence.IGeofenceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Geo {
    /**
     * Stores a copy of the point (a new objectId when it has none) and answers that copy.
     */
    public void savePoint(final GeoPoint point, AsyncCallback<GeoPoint> callback) {
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                GeoPoint saved = new GeoPoint(point.getLatitude(), point.getLongitude());
                saved.setObjectId(point.getObjectId() != null ? point.getObjectId() : Server.newId());
                saved.setMetadata(new HashMap<>(point.getMetadata()));
                server.geoPoints.put(saved.getObjectId(), saved);
                return saved;
            }
        });
    }

    /**
     * Each location change that enters, stays in or leaves one of the fences reaches the
     * callback with the fence's name.
     */
    public void startGeofenceMonitoring(final IGeofenceCallback geofenceCallback, AsyncCallback<Void> completion) {
        Backendless.answer(completion, () -> {
            final List<Server.Fence> fences;
            Server server = Backendless.server();
            synchronized (server) {
                fences = new ArrayList<>(server.fences);
            }
            final Set<Server.Fence> inside = new HashSet<>();
            LocationTracker.getInstance().addListener("geofenceMonitoring", new IBackendlessLocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    for (Server.Fence fence : fences) {
                        float[] distance = new float[1];
                        Location.distanceBetween(latitude, longitude, fence.latitude, fence.longitude, distance);
                        boolean isInside = distance[0] <= fence.radius;
                        if (isInside && inside.add(fence)) {
                            geofenceCallback.geoPointEntered(fence.name, fence.objectId, latitude, longitude);
                        } else if (isInside) {
                            geofenceCallback.geoPointStayed(fence.name, fence.objectId, latitude, longitude);
                        } else if (inside.remove(fence)) {
                            geofenceCallback.geoPointExited(fence.name, fence.objectId, latitude, longitude);
                        }
                    }
                }

                @Override
                public void onLocationChanged(Location oldLocation, Location newLocation) {
                    onLocationChanged(newLocation);
                }
            });
            return null;
        });
    }
}
