/*
 * Logs the demo user into Backendless, then feeds GPS fixes to the shadow LocationManager. It
 * watches the shadow NotificationManager under the id VelvenexBroadcastReceiver uses for geofence
 * messages. A fix in Paris must post nothing. A fix at the store's fence must post that fence's
 * message text, and the apostrophe taken from the fence's name has to survive intact.
 */
package com.velvenex.partyplannerlive;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.backendless.Backendless;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InAppGeofenceTest extends AppTestCase {

    @Test
    public void enteringAFencePostsItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Backendless.initApp(app, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY,
                app.getString(R.string.backendless_app_version));
        // The third argument asks Backendless to keep the login.
        Backendless.UserService.login("demo@example.com", "Password1", true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        // Far from every fence: nothing is posted.
        shadowOf(locations).simulateLocation(at(48.8566, 2.3522));
        // No notification is expected here, so there is no condition to wait for. settle instead
        // idles the main looper for a fixed 200 ms before checking.
        settle(200);
        assertNull(shadowOf(notifications).getNotification(VelvenexBroadcastReceiver.GEOFENCE_PUSH_NOTIF_ID));

        // Walking into Baker's Party Supplies (a name with a quote) posts that fence's message.
        shadowOf(locations).simulateLocation(at(40.7581, -73.9856));
        // waitFor keeps idling the main looper every 20 ms, for up to its default 10 seconds,
        // until the notification is posted.
        assertTrue(waitFor(() -> shadowOf(notifications).getNotification(VelvenexBroadcastReceiver.GEOFENCE_PUSH_NOTIF_ID) != null));
        Notification notification = shadowOf(notifications).getNotification(VelvenexBroadcastReceiver.GEOFENCE_PUSH_NOTIF_ID);
        assertEquals("Baker's Party Supplies is right here: balloons, candles and more.",
                notification.extras.getString(Notification.EXTRA_TEXT));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix gets the current time so that the Location carries a real timestamp rather than
        // zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
