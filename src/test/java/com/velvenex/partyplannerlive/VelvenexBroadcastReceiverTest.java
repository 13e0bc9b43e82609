/*
 * Exercises VelvenexBroadcastReceiver through the Android services Robolectric shadows: a push
 * broadcast in the form Backendless delivers it, meeting alarms scheduled with AlarmManager, and
 * the wake locks that pushes take. deliverPush sends a push and returns the service intent the
 * receiver started. runPushService then runs VelvenexPushService on that intent, so the tests call
 * them in that order. Afterwards the notification shadow is read to see what the user would see,
 * and a LocalBroadcastManager listener records the call broadcasts.
 */
package com.velvenex.partyplannerlive;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.backendless.Backendless;
import com.velvenex.partyplannerlive.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VelvenexBroadcastReceiverTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushForALoggedInUserPostsANotificationOpeningItsParty() {
        logInDemoUser();
        Intent started = deliverPush("party-demo");

        runPushService(started);
        assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your party", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent goes to SplashActivity and passes the push's partyid extra on.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("party-demo", opens.getStringExtra("partyid"));
    }

    @Test
    public void meetingAlarmsPostTheirNotificationsAndCallBroadcasts() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("calltime");
        filter.addAction("calltimeend");
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);
        // The meeting starts one hour (3,600,000 ms) from now. The alarms are sorted by trigger
        // time, so index 0 is the earliest whatever order the shadow returns them in.
        long start = System.currentTimeMillis() + 3600000;
        VelvenexBroadcastReceiver.scheduleMeetingNotifications(app, start, "100000007");
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                new ArrayList<>(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        alarms.sort((a, b) -> Long.compare(a.getTriggerAtMs(), b.getTriggerAtMs()));

        // Sending the alarm's PendingIntent fires it at once, without waiting for its trigger
        // time. The first alarm posts notification 1 and sends no local broadcast.
        alarms.get(0).operation.send();
        assertTrue(waitFor(() -> shadowOf(notifications).getNotification(1) != null));
        assertEquals(app.getString(R.string.notif_fifteen_mins),
                shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(broadcasts.isEmpty());

        // The second alarm replaces notification 1 with notification 2. Its tap intent carries
        // CALL_TIME and the meeting id, and the alarm also sends exactly one calltime local
        // broadcast.
        alarms.get(1).operation.send();
        assertTrue(waitFor(() -> shadowOf(notifications).getNotification(2) != null));
        Notification callTime = shadowOf(notifications).getNotification(2);
        assertEquals(app.getString(R.string.notif_call_time), callTime.extras.getString(Notification.EXTRA_TEXT));
        Intent join = shadowOf(callTime.contentIntent).getSavedIntent();
        assertTrue(join.getBooleanExtra(VelvenexBroadcastReceiver.CALL_TIME, false));
        assertEquals("100000007", join.getStringExtra(VelvenexBroadcastReceiver.ZOOM_MEETING_ID));
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(1, broadcasts.size());
        assertEquals("calltime", broadcasts.get(0));

        // The last alarm broadcasts calltimeend and leaves no notification posted, so the
        // call-time notification is removed as well.
        alarms.get(2).operation.send();
        assertTrue(waitFor(() -> broadcasts.size() == 2));
        assertEquals("calltimeend", broadcasts.get(1));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void eachPushHoldsItsOwnWakeLockUntilHandled() {
        logInDemoUser();
        Intent first = deliverPush("party-demo");
        // The latest wake lock is read right after each delivery, so each lock belongs to the push
        // just delivered.
        PowerManager.WakeLock firstLock = ShadowPowerManager.getLatestWakeLock();
        Intent second = deliverPush("party-demo");
        PowerManager.WakeLock secondLock = ShadowPowerManager.getLatestWakeLock();
        // Wake lock ids count up, and the same id is also stored as EXTRA_MESSAGE_ID. For example,
        // if the first push gets 5, the second gets 6.
        int firstId = first.getIntExtra("com.backendless.wakelockid", 0);
        assertNotEquals(0, firstId);
        assertEquals(firstId, first.getIntExtra(VelvenexBroadcastReceiver.EXTRA_MESSAGE_ID, -1));
        assertEquals(firstId + 1, second.getIntExtra("com.backendless.wakelockid", 0));
        assertTrue(firstLock != secondLock && firstLock.isHeld() && secondLock.isHeld());

        // Handling one push releases its lock only; a second completion or no id changes nothing.
        runPushService(first);
        assertFalse(firstLock.isHeld());
        assertTrue(secondLock.isHeld());
        // completeWakefulIntent still answers true for an intent whose lock was already released,
        // and false for an intent with no wake lock id. Neither call touches the second push's
        // lock.
        assertTrue(VelvenexBroadcastReceiver.completeWakefulIntent(first));
        assertFalse(VelvenexBroadcastReceiver.completeWakefulIntent(new Intent()));
        assertTrue(secondLock.isHeld());
        runPushService(second);
        assertFalse(secondLock.isHeld());
        assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2));

        // Without the push service the receiver handles the push itself and releases its lock.
        shadowOf(app.getPackageManager()).removeService(new ComponentName(app, VelvenexPushService.class));
        deliverPush("party-demo");
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNotEquals(secondLock, ShadowPowerManager.getLatestWakeLock());
        assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 3));
    }

    /**
     * Initialises Backendless with the app's configured id, key and version and logs in the demo
     * account, so pushes arrive for a logged-in user.
     */
    private void logInDemoUser() {
        Backendless.initApp(app, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY,
                app.getString(R.string.backendless_app_version));
        Backendless.UserService.login("demo@example.com", "Password1", true);
    }

    /** Sends a push as Backendless delivers it and returns the service intent the receiver started (null when none). */
    private Intent deliverPush(String partyId) {
        // The C2DM RECEIVE action and the android-* extras match the shape of a Backendless push.
        // setPackage limits the broadcast to this app's receivers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.setPackage(app.getPackageName());
        push.putExtra("android-ticker-text", "Party news");
        push.putExtra("android-content-title", "Your party");
        push.putExtra("android-content-text", "A guest replied");
        push.putExtra("partyid", partyId);
        app.sendBroadcast(push);
        // The 50 ms settle lets the receiver run before the started service is read.
        // getNextStartedService also takes that intent off the shadow's queue, so each intent is
        // returned only once.
        settle(50);
        return shadowOf(app).getNextStartedService();
    }

    private void runPushService(Intent started) {
        assertNotNull(started);
        assertEquals(VelvenexPushService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls and does not run the service, so
        // VelvenexPushService is built and given the intent by hand. The 300 ms that follow give
        // its work time to finish.
        Robolectric.buildIntentService(VelvenexPushService.class, started).create().startCommand(0, 1);
        waitFor(() -> false, 300);
    }
}
