/*
 * Reports this device's geofence activity to Backendless and turns geofence events into local
 * notifications. setupMonitoring first saves a shared static GeoPoint, then starts Backendless
 * geofence monitoring with a callback for enter, stay and exit. Each event rewrites that same
 * point's coordinates and metadata and saves it again. Once the login check answers, it queries
 * the GeofenceMessages table for the fence name and event action and posts the first match's
 * message as a notification. After monitoring starts, a location listener saves the first observed
 * position once, tagged as a startup entry.
 */
package com.velvenex.partyplannerlive;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.geo.GeoPoint;
import com.backendless.geo.IBackendlessLocationListener;
import com.backendless.geo.LocationTracker;
import com.backendless.geo.geofence.IGeofenceCallback;
import com.backendless.persistence.BackendlessDataQuery;
import com.velvenex.partyplannerlive.party.entities.GeofenceMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InAppGeofence {
    /**
     * Single point shared by every save in this class. It starts at latitude and longitude 0 and
     * setLocation mutates it in place, so each save sends the most recent coordinates and
     * metadata.
     */
    private static final GeoPoint me = new GeoPoint( 0, 0 );
    /**
     * Static flag that limits the startup position save to the first location update for as long
     * as the class stays loaded.
     */
    private static boolean locationSet;
    /**
     * Fixed tag written under the "Name" metadata key on every save.
     */
    private static String deviceId = "MK";

    static void setupMonitoring(final Context context) {

        // first, save a GeoPoint to the Backendless Geo Table for the current device
        Backendless.Geo.savePoint( me, new AsyncCallback<GeoPoint>() {
            @Override
            public void handleResponse( GeoPoint response ) {
                // Copies the server-assigned objectId onto the shared point, so later saves
                // through setLocation carry that same id.
                me.setObjectId( response.getObjectId() );
            }

            @Override
            public void handleFault( BackendlessFault fault ) {
            }
        } );

        // create an AsyncCallback to be used as a responder for the geofence events
        final AsyncCallback<GeoPoint> saveCallback = new AsyncCallback<GeoPoint>() {
            // Shared responder for every event save. Both outcomes are ignored, so a failed save
            // leaves no trace and is not retried.
            @Override
            public void handleResponse( final GeoPoint response ) {
            }

            @Override
            public void handleFault( BackendlessFault fault ) {
            }
        };

        // create a Callback to receive events - geofence Enter, Exit or Stay
        final IGeofenceCallback geofenceCallback = new IGeofenceCallback() {
            @Override
            public void geoPointEntered( final String geofenceName, String geofenceId, double latitude, double longitude ) {
                // Records the event before the message lookup, so the point is saved even when no
                // message exists or the login check faults.
                setLocation( latitude, longitude, deviceId, "Entered", geofenceName, saveCallback );

                // The lookup runs inside the login check's success response; a fault from the
                // check skips the notification entirely.
                Backendless.UserService.isValidLogin(new AsyncCallback<Boolean>() {
                    @Override
                    public void handleResponse(Boolean isValidLogin) {
                        final BackendlessDataQuery dataQuery = new BackendlessDataQuery();
                        // The fence name has its single quotes doubled before it goes into the
                        // literal. For example, a fence named Pool's Edge yields fenceName =
                        // 'Pool''s Edge' AND action = 'onEnter'.
                        String fenceQuery = "fenceName = '" + escapeQuotes(geofenceName) + "' AND action = 'onEnter'";
                        dataQuery.setWhereClause(fenceQuery);
                        Backendless.Data.of(GeofenceMessages.class).find(dataQuery, new AsyncCallback<BackendlessCollection<GeofenceMessages>>() {
                            @Override
                            public void handleResponse(BackendlessCollection<GeofenceMessages> geofenceMessagesBackendlessCollection) {
                                List<GeofenceMessages> messagesList = geofenceMessagesBackendlessCollection.getData();
                                // Only the first returned row is used, and an empty or null result
                                // posts nothing. No sort is set on the query, so which row comes
                                // first is whatever the query returns.
                                if (messagesList != null && !messagesList.isEmpty()) {
                                    String simpleMesage = messagesList.get(0).getMessageBody().getMessage();
                                    Notification notification = VelvenexBroadcastReceiver.getNotification(context, simpleMesage, false, null);
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    // All three events use the fixed GEOFENCE_PUSH_NOTIF_ID, so a new message
                                    // replaces the previous notification instead of stacking.
                                    notificationManager.notify(VelvenexBroadcastReceiver.GEOFENCE_PUSH_NOTIF_ID, notification);
                                }
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                //no-op
                            }
                        });
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        // do nothing
                    }
                });
            }

            @Override
            public void geoPointStayed(final String geofenceName, String geofenceId, double latitude, double longitude) {
                // Same flow as entering, with "Stayed" as the saved action and 'onStay' as the
                // queried action.
                setLocation( latitude, longitude, deviceId, "Stayed", geofenceName, saveCallback );
                Backendless.UserService.isValidLogin(new AsyncCallback<Boolean>() {
                    @Override
                    public void handleResponse(Boolean isValidLogin) {
                        final BackendlessDataQuery dataQuery = new BackendlessDataQuery();
                        String fenceQuery = "fenceName = '" + escapeQuotes(geofenceName) + "' AND action = 'onStay'";
                        dataQuery.setWhereClause(fenceQuery);
                        Backendless.Data.of(GeofenceMessages.class).find(dataQuery, new AsyncCallback<BackendlessCollection<GeofenceMessages>>() {
                            @Override
                            public void handleResponse(BackendlessCollection<GeofenceMessages> geofenceMessagesBackendlessCollection) {
                                List<GeofenceMessages> messagesList = geofenceMessagesBackendlessCollection.getData();
                                if (messagesList != null && !messagesList.isEmpty()) {
                                    String simpleMesage = messagesList.get(0).getMessageBody().getMessage();
                                    Notification notification = VelvenexBroadcastReceiver.getNotification(context, simpleMesage, false, null);
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(VelvenexBroadcastReceiver.GEOFENCE_PUSH_NOTIF_ID, notification);
                                }
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                //no-op
                            }
                        });

                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        //no-op
                    }
                });
            }


            @Override
            public void geoPointExited(final String geofenceName, String geofenceId, double latitude, double longitude) {
                // Same flow again for leaving a fence: the point is saved as "Exited" and messages
                // are looked up with action 'onExit'.
                setLocation( latitude, longitude, deviceId, "Exited", geofenceName, saveCallback );
                Backendless.UserService.isValidLogin(new AsyncCallback<Boolean>() {
                    @Override
                    public void handleResponse(Boolean isValidLogin) {
                        final BackendlessDataQuery dataQuery = new BackendlessDataQuery();
                        String fenceQuery = "fenceName = '" + escapeQuotes(geofenceName) + "' AND action = 'onExit'";
                        dataQuery.setWhereClause(fenceQuery);
                        Backendless.Data.of(GeofenceMessages.class).find(dataQuery, new AsyncCallback<BackendlessCollection<GeofenceMessages>>() {
                            @Override
                            public void handleResponse(BackendlessCollection<GeofenceMessages> geofenceMessagesBackendlessCollection) {
                                List<GeofenceMessages> messagesList = geofenceMessagesBackendlessCollection.getData();
                                if (messagesList != null && !messagesList.isEmpty()) {
                                    String simpleMesage = messagesList.get(0).getMessageBody().getMessage();
                                    Notification notification = VelvenexBroadcastReceiver.getNotification(context, simpleMesage, false, null);
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(VelvenexBroadcastReceiver.GEOFENCE_PUSH_NOTIF_ID, notification);
                                }
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                //no-op
                            }
                        });

                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        //no-op
                    }
                });
            }
        };

        // Runs after monitoring starts successfully; a fault is ignored and no location listener
        // is added.
        AsyncCallback<Void> completionCallback = new AsyncCallback<Void>() {
            @Override
            public void handleResponse( Void response ) {
                // listen for location changes and save the first known position once
                LocationTracker.getInstance().addListener(  "internal", new IBackendlessLocationListener() {
                    @Override
                    public void onLocationChanged( Location location ) {
                        if( !locationSet ) {
                            setLocation( location, deviceId, "STARTUP", "---", saveCallback );
                            locationSet = true;
                        }
                    }

                    // The two-location variant is left empty, so only the single-location callback
                    // drives the startup save.
                    @Override
                    public void onLocationChanged( Location location, Location location1 ) {

                    }
                } );
            }

            @Override
            public void handleFault( BackendlessFault fault ) {
            }
        };

        // Both this call and the initial savePoint are asynchronous and not chained, so neither
        // waits for the other.
        Backendless.Geo.startGeofenceMonitoring( geofenceCallback, completionCallback );
    }

    // doubles single quotes so the value can be embedded in a where clause literal
    private static String escapeQuotes( String value ) {
        return value == null ? null : value.replace( "'", "''" );
    }

    // convenience overload taking a Location instead of separate coordinates
    private static void setLocation(Location location, String tag, String action, String fenceName, AsyncCallback<GeoPoint> saveCallback ) {
        // Unpacks latitude and longitude from the Location; a null location throws here.
        setLocation( location.getLatitude(), location.getLongitude(), tag, action, fenceName, saveCallback );
    }

    /**
     * Writes the coordinates onto the shared point, replaces its metadata with a fresh map of
     * three entries, and saves it. Because the map is replaced, no key from an earlier event
     * survives. For example, an exit from fence "Garden" sends Name "MK", Action "Exited",
     * GeoFence "Garden".
     */
    private static void setLocation( double latitude, double longitude, String tag, String action, String fenceName, AsyncCallback<GeoPoint> saveCallback ) {
        me.setLatitude( latitude );
        me.setLongitude(longitude);

        Map<String, Object> metadata = new HashMap<String, Object>();
        metadata.put("Name", tag); // associate the tag passed in
        metadata.put( "Action", action); // insert description of the type of event passed in
        metadata.put( "GeoFence", fenceName);

        me.setMetadata( metadata );
        Backendless.Geo.savePoint( me, saveCallback  );
    }

}
