// Stand-in for the Zoom SDK's ZoomSDK (us.zoom.sdk, not served by any registry): initialize reports success
// (error code 0) to its listener on the main thread; from then on getMeetingService gives the one MeetingService.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZoomSDK {

    private static ZoomSDK instance;

    private final MeetingService meetingService = new MeetingService();
    private volatile boolean initialized;

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public void initialize(Context context, String appKey, String appSecret, String webDomain,
                           final ZoomSDKInitializeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onZoomSDKInitializeResult(0, 0);
            }
        });
    }

    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }
}
