/*
 * Receives both server push messages and locally scheduled alarm broadcasts and turns them into
 * notifications. onReceive sends any intent carrying NOTIFICATION_KEY to handleLocalPush.
 * Otherwise it hands the intent to the push service under a one-minute wake lock when that service
 * resolves, or shows the notification itself through handleMessage. scheduleMeetingNotifications
 * sets three alarms that come back to this receiver: a reminder, a call-time notification and an
 * end-of-call signal. handleLocalPush relays the last two to the app as the local broadcasts
 * "calltime" and "calltimeend". Wake locks are kept in a static map keyed by one shared counter,
 * which is advanced under that map's lock.
 */
package com.velvenex.partyplannerlive;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.content.LocalBroadcastManager;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.push.PushReceiverCallback;
import com.velvenex.partyplannerlive.splash.SplashActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VelvenexBroadcastReceiver extends BroadcastReceiver implements PushReceiverCallback {

    /**
     * One minute in milliseconds (60,000); every wake lock expires after this, and the alarm
     * offsets are multiples of it.
     */
    private static final int MILLISECONDS_IN_1_MIN = 60 * 1000;
    private static final String EXTRA_WAKE_LOCK_ID = "com.backendless.wakelockid";
    static final String EXTRA_MESSAGE_ID = "com.backendless.messageid";
    /**
     * Counter for wake-lock and message ids; it starts at 1 and is reset to 1 when incrementing
     * overflows, so Integer.MAX_VALUE + 1 becomes 1 and 0 never names a lock.
     */
    private static int mNextId = 1;

    /**
     * Open wake locks by id, so completeWakefulIntent can release the one whose id an intent
     * carries; it also serves as the monitor for counter updates.
     */
    private static final Map<Integer, WakeLock> activeWakeLocks = new HashMap<Integer, WakeLock>();

    //Custom notification key
    public static final String NOTIFICATION_KEY = "notification_key";
    //Custom notification id key
    public static final String NOTIFICATION_ID_KEY = "notification_id_key";

    public static final String CALL_TIME = "call_time";
    public static final String END_CALL_TIME = "end_call_time";

    public static final String ZOOM_MEETING_ID = "zoom_meeting_id";

    public static final int GEOFENCE_PUSH_NOTIF_ID = 9000;

    /**
     * How far ahead of the meeting the reminder alarm fires: 15 × 60,000 = 900,000 ms.
     */
    private static final int MINUTES_PRIOR_TO_NOTIFY = 15;

    /**
     * The service that onReceive forwards server pushes to and that isPushServiceAvailable probes
     * for.
     */
    public Class<VelvenexPushService> getServiceClass() {
        return VelvenexPushService.class;
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    @Deprecated
    @Override
    public void onRegistered(Context context, String registrationId) {
    }

    @Deprecated
    @Override
    public void onUnregistered(Context context, Boolean unregistered) {
    }

    @Deprecated
    @Override
    public boolean onMessage(Context context, Intent intent) {
        return true;
    }

    /**
     * Surfaces a push error by rethrowing its message as an unchecked exception.
     */
    @Deprecated
    @Override
    public void onError(Context context, String message) {
        throw new RuntimeException(message);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stamps the current counter as the message id; handleMessage later uses it as the
        // notification id.
        intent.putExtra(EXTRA_MESSAGE_ID, mNextId);

        // Every alarm built by scheduleMeetingNotifications carries NOTIFICATION_KEY and so takes
        // the local path; server pushes go to the service or are handled inline.
        if (intent.getExtras().containsKey(NOTIFICATION_KEY)) {
            handleLocalPush(context, intent);
        } else if (isPushServiceAvailable(context)) {
            ComponentName comp = new ComponentName(context, getServiceClass());
            startWakefulService(context, intent.setComponent(comp));
        } else {
            // Inline handling takes a wake lock, processes the message, and then in the finally
            // block releases the lock by the id that aquireLock wrote into the intent, even if
            // handling throws.
            try {
                aquireLock(context, intent);
                handleMessage(context, intent);
            } finally {
                completeWakefulIntent(intent);
            }
        }

        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Takes the next id, advances the counter with wrap-around and writes the id into the intent.
     * It then holds a partial wake lock for up to one minute, stored in the map under that id.
     */
    private static void aquireLock(Context context, Intent intent) {
        synchronized (activeWakeLocks) {
            int id = mNextId;

            mNextId++;

            if (mNextId <= 0)
                mNextId = 1;

            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:com:backendless:push:" + mNextId);
            // Not reference-counted, so a single release() frees the lock; the timeout frees it if
            // release never comes.
            wl.setReferenceCounted(false);
            wl.acquire(MILLISECONDS_IN_1_MIN);
            activeWakeLocks.put(id, wl);
        }
    }

    /**
     * Uses the same id scheme as aquireLock, but starts the service first and creates a lock only
     * when startService resolves a component. On a null result the id is still consumed and
     * written into the intent, but nothing is stored, so a later completeWakefulIntent finds no
     * lock.
     */
    protected static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (activeWakeLocks) {
            int id = mNextId;
            
            mNextId++;
            
            if (mNextId <= 0){
                mNextId = 1;
            }
            
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName comp = context.startService(intent);

            if (comp == null) {
                return null;
            }
            
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
            wl.setReferenceCounted(false);
            wl.acquire(MILLISECONDS_IN_1_MIN);

            activeWakeLocks.put(id, wl);

            return comp;
        }
    }

    /**
     * Releases and forgets the lock whose id the intent carries. Returns false only when the
     * intent has no id (0, which the counter never hands out); an id whose lock is already gone or
     * was never stored still returns true.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);

        if (id == 0) {
            return false;
        }

        synchronized (activeWakeLocks) {
            WakeLock wl = activeWakeLocks.get(id);

            if (wl != null) {
                wl.release();
                activeWakeLocks.remove(id);

                return true;
            }
        }

        return true;
    }

    /**
     * True when the package manager resolves at least one service for an explicit intent to
     * getServiceClass().
     */
    private boolean isPushServiceAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(context, getServiceClass());
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * Initializes Backendless with the configured app id, secret key and version string, then
     * checks asynchronously whether the saved login is still valid. A notification is posted only
     * when the login is valid and the ticker text is non-empty; a failed check posts nothing.
     */
    public static void handleMessage(final Context context, final Intent intent) {
        Backendless.initApp(context,
                PartyPlannerConfig.BACKENDLESS_APP_ID,
                PartyPlannerConfig.BACKENDLESS_SECRET_KEY,
                context.getString(R.string.backendless_app_version));

        Backendless.UserService.isValidLogin(
                new AsyncCallback<Boolean>() {
            @Override
            public void handleResponse(Boolean isValid) {
                if (isValid) {
                    CharSequence tickerText = intent.getStringExtra("android-ticker-text");
                    CharSequence contentTitle = intent.getStringExtra("android-content-title");
                    CharSequence contentText = intent.getStringExtra("android-content-text");
                    CharSequence partyId = intent.getStringExtra("partyid");

                    if (tickerText != null && tickerText.length() > 0) {
                        // A tap opens the app's launcher activity with the party id attached. The
                        // action includes the current time, so this PendingIntent does not match
                        // an earlier one and does not reuse that one's extras.
                        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationInfo().packageName);
                        notificationIntent.putExtra("partyid", partyId);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.setAction("livepush" + System.currentTimeMillis());
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                        Notification.Builder builder = new Notification.Builder(context);
                        builder.setContentTitle(contentTitle);
                        builder.setContentText(contentText);
                        builder.setStyle(new Notification.BigTextStyle().bigText(contentText));
                        builder.setContentIntent(pendingIntent);
                        // The pattern alternates off and on durations in ms: wait 1 s, vibrate 1
                        // s, wait 1 s, vibrate 1 s, wait 1 s.
                        builder.setVibrate(new long[]{
                                1000,
                                1000,
                                1000,
                                1000,
                                1000
                        });
                        builder.setSmallIcon(R.drawable.ic_notif);

                        Notification notification = builder.build();

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // The id is the message id stamped in onReceive, so a later push with the
                        // same id replaces this notification.
                        notificationManager.notify(intent.getIntExtra(EXTRA_MESSAGE_ID, 0), notification);
                    }
                }

            }

            @Override
            public void handleFault(BackendlessFault fault) {
            }
        });
    }

    /**
     * Sets three RTC_WAKEUP alarms relative to the meeting start, given in epoch ms. For a start
     * of 1,000,000,000, the reminder fires at 999,100,000 (minus 900,000), the call-time alarm at
     * 1,000,000,000 and the end-of-call alarm at 1,001,200,000 (plus 1,200,000). Fixed request
     * codes with FLAG_UPDATE_CURRENT mean that scheduling again replaces each earlier alarm of the
     * same kind.
     */
    public static void scheduleMeetingNotifications(Context context, long originalAppointmentTime, String zoomMeetingId) {
        Notification notif = getNotification(context, context.getString(R.string.notif_fifteen_mins), false, null);
        Intent notificationIntent = new Intent(context, VelvenexBroadcastReceiver.class);
        notificationIntent.putExtra(NOTIFICATION_ID_KEY, 1);
        // The built Notification travels as a Parcelable extra; handleLocalPush posts it under id
        // 1 when the alarm fires.
        notificationIntent.putExtra(NOTIFICATION_KEY, notif);

        PendingIntent fifteenMinNotif = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerAtTime = originalAppointmentTime - (MINUTES_PRIOR_TO_NOTIFY * MILLISECONDS_IN_1_MIN);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set() may be delivered late on newer Android versions, unlike the setExact() used for
        // the other two alarms.
        am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, fifteenMinNotif);


        Notification callTime = getNotification(context, context.getString(R.string.notif_call_time), true, zoomMeetingId);
        Intent callTimeNotifIntent = new Intent(context, VelvenexBroadcastReceiver.class);
        callTimeNotifIntent.putExtra(NOTIFICATION_KEY, callTime);
        callTimeNotifIntent.putExtra(NOTIFICATION_ID_KEY, 2);
        // The CALL_TIME extra makes handleLocalPush also send the "calltime" broadcast.
        callTimeNotifIntent.putExtra(CALL_TIME, true);
        callTimeNotifIntent.putExtra(ZOOM_MEETING_ID, zoomMeetingId);
        callTimeNotifIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The action includes the meeting id, so call-time intents for different meetings do not
        // match each other as PendingIntents.
        callTimeNotifIntent.setAction("callTime" + zoomMeetingId);
        PendingIntent callTimePendingIntent = PendingIntent.getBroadcast(context, 101, callTimeNotifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        am.setExact(AlarmManager.RTC_WAKEUP, originalAppointmentTime, callTimePendingIntent);


        Intent endCallBroadcast = new Intent(context, VelvenexBroadcastReceiver.class);
        endCallBroadcast.putExtra(END_CALL_TIME, true);
        // Only the presence of this key matters: it routes onReceive to the local path, and
        // handleLocalPush checks END_CALL_TIME first and never reads the value.
        endCallBroadcast.putExtra(NOTIFICATION_KEY, "nothing");
        PendingIntent endCallPendingIntent = PendingIntent.getBroadcast(context, 103, endCallBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        // The call is signalled as ended 20 × 60,000 = 1,200,000 ms after its start.
        am.setExact(AlarmManager.RTC_WAKEUP, originalAppointmentTime + (20 * MILLISECONDS_IN_1_MIN), endCallPendingIntent);
    }

    /**
     * Builds a notification titled with the app name that opens SplashActivity when tapped. For
     * call time, the intent also carries the call flag and meeting id, and its action includes the
     * meeting id, so its PendingIntent differs from the plain ones.
     */
    public static Notification getNotification(Context context, String contentText, boolean callTime, String zoomMeetingId) {
        Intent notificationIntent = new Intent().setClass(context, SplashActivity.class);
        if (callTime) {
            notificationIntent.putExtra(CALL_TIME, true);
            notificationIntent.putExtra(ZOOM_MEETING_ID, zoomMeetingId);
            notificationIntent.setAction("callTime" + zoomMeetingId);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(contentText);
        builder.setStyle(new Notification.BigTextStyle().bigText(contentText));
        builder.setContentIntent(pendingIntent);
        builder.setVibrate(new long[]{
                1000,
                1000,
                1000,
                1000,
                1000
        });
        builder.setSmallIcon(R.drawable.ic_notif);

        return builder.build();
    }

    /**
     * Clears all of the app's showing notifications first. An end-of-call alarm only sends the
     * local "calltimeend" broadcast. Any other alarm posts its carried notification under
     * NOTIFICATION_ID_KEY (default 0), and call-time alarms send "calltime" before that.
     */
    private void handleLocalPush(final Context context, final Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (intent.getExtras() != null && intent.getExtras().containsKey(END_CALL_TIME)) {
            Intent broadcastIntent = new Intent("calltimeend");
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } else {
            Notification notification = intent.getParcelableExtra(NOTIFICATION_KEY);
            int id = intent.getIntExtra(NOTIFICATION_ID_KEY, 0);

            if (intent.getExtras() != null && intent.getExtras().containsKey(CALL_TIME)) {
                Intent broadcastIntent = new Intent("calltime");
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            }

            notificationManager.notify(id, notification);
        }
    }
}
