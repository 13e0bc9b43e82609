// Stand-in for the Backendless SDK's location listener (not served by any registry).
package com.backendless.geo;

import android.location.Location;

public interface IBackendlessLocationListener {
    void onLocationChanged(Location location);

    void onLocationChanged(Location oldLocation, Location newLocation);
}
