// Stand-in for the Zoom SDK's MeetingService (us.zoom.sdk, not served by any registry): no video meeting is held;
// joinMeeting keeps the meeting number and display name of the last join, readable through the getters.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {

    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private String meetingNumber;
    private String displayName;

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public int joinMeeting(Context context, String meetingNumber, String displayName, MeetingOptions options) {
        this.meetingNumber = meetingNumber;
        this.displayName = displayName;
        return 0;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getDisplayName() {
        return displayName;
    }
}
