/*
 * Joins a Zoom meeting by number. joinCall stores the number and starts SDK initialization; when
 * the init listener reports success, it registers a meeting listener and joins with a fixed
 * display name and options. The meeting number is state shared between joinCall and that callback,
 * so it is set before initialize runs. On failure a toast is shown; in either case, if the finish
 * flag is set, the launching Activity is finished half a second later.
 */
package com.velvenex.partyplannerlive;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZoomManager {

    public static final String TAG = "ZoomManager";

    public static final String APP_KEY = "YOUR_ZOOM_APP_KEY";
    public static final String APP_SECRET = "YOUR_ZOOM_APP_SECRET";
    public static final String WEB_DOMAIN = "zoom.us";


    private ZoomSDK zoomSDK;
    private String meetingNo;
    private Context context;

    /**
     * Read only inside the init callback, so it takes effect only if set before that callback
     * runs.
     */
    private boolean finishLaunchingActivityAfterCallComplete;

    public boolean isFinishLaunchingActivityAfterCallComplete() {
        return finishLaunchingActivityAfterCallComplete;
    }

    public void setFinishLaunchingActivityAfterCallComplete(boolean finishLaunchingActivityAfterCallComplete) {
        this.finishLaunchingActivityAfterCallComplete = finishLaunchingActivityAfterCallComplete;
    }

    /**
     * Keeps the given Context for initialization, toasts and joining; it is finished only when it
     * is an Activity.
     */
    public ZoomManager(Context context) {
        this.context = context;
        zoomSDK = ZoomSDK.getInstance();
    }

    /**
     * Added to the meeting service, but it ignores every event.
     */
    private MeetingServiceListener meetingServiceListener = new MeetingServiceListener() {
        @Override
        public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        }
    };

    private final ZoomSDKInitializeListener zoomSDKInitializeListener = new ZoomSDKInitializeListener() {
        @Override
        public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
            // The meeting service is used only after initialize has reported success (0), so the
            // join starts here; a failure is shown instead.
            if (errorCode == 0) {
                registerMeetingServiceListener();
            } else {
                Toast.makeText(context, R.string.call_not_started, Toast.LENGTH_LONG).show();
            }

            if (finishLaunchingActivityAfterCallComplete) {
                // Finish the launching activity after a short delay
                Handler handler = new Handler();
                // new Handler() binds to the calling thread's Looper, so the callback thread must
                // have one.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (context instanceof Activity) {
                            (( Activity ) context).finish();
                        }
                    }
                }, 500);
            }
        }
    };

    /**
     * Takes the meeting service from the singleton; when it is null, nothing is joined and no
     * message is shown.
     */
    private void registerMeetingServiceListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zoomSDK.getMeetingService();
        if (null != meetingService) {
            meetingService.addListener(meetingServiceListener);
            MeetingOptions opts = new MeetingOptions();
            // Bitmask of meeting view elements to hide
            opts.meeting_views_options = 61;
            // The flags turn off audio disconnect, phone dial-in and dial-out, and driving mode in
            // the meeting.
            opts.no_disconnect_audio = true;
            opts.no_dial_in_via_phone = true;
            opts.no_dial_out_to_phone = true;
            opts.no_driving_mode = true;
            meetingService.joinMeeting(context, meetingNo, "Party Planner Live", opts);
        }
    }

    /**
     * Each call runs SDK initialization again; the join itself happens only from the
     * initialization callback.
     */
    public void joinCall(String meetingNo) {
        this.meetingNo = meetingNo;
        zoomSDK.initialize(context, APP_KEY, APP_SECRET, WEB_DOMAIN, zoomSDKInitializeListener);
    }

}
