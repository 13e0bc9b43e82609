// Stand-in for the Backendless SDK's location tracker (not served by any registry): named
// listeners receive the device's location changes from Android's LocationManager (GPS and network
// providers, on the main looper). Backendless.initApp starts a new tracker with each new server.
package com.backendless.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocationTracker {
    private static LocationTracker instance;

    private final Context context;
    private final Map<String, IBackendlessLocationListener> listeners = new LinkedHashMap<>();
    private boolean updatesRequested;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (IBackendlessLocationListener listener : new ArrayList<>(listeners.values())) {
                listener.onLocationChanged(location);
            }
        }
    };

    private LocationTracker(Context context) {
        this.context = context;
    }

    /**
     * Used by Backendless.initApp: a new tracker for a new server, asking for updates on the
     * given context's LocationManager once a listener is added.
     */
    public static void start(Context context) {
        instance = new LocationTracker(context);
    }

    public static LocationTracker getInstance() {
        return instance;
    }

    /**
     * A listener added under a name already used replaces the earlier one. Updates are asked for
     * until one provider grants them.
     */
    public void addListener(String name, IBackendlessLocationListener listener) {
        listeners.put(name, listener);
        if (!updatesRequested) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
                    updatesRequested = true;
                } catch (SecurityException | IllegalArgumentException e) {
                    Log.w("LocationTracker", "No location updates from " + provider + ": " + e.getMessage());
                }
            }
        }
    }
}
