// Stand-in for the Zoom SDK's ZoomSDKInitializeListener (us.zoom.sdk, not served by any registry).
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
