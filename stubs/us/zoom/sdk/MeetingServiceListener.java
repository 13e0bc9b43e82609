// Stand-in for the Zoom SDK's MeetingServiceListener (us.zoom.sdk, not served by any registry).
package us.zoom.sdk;

public interface MeetingServiceListener {

    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
