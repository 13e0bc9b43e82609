// Stand-in for the Zoom SDK's MeetingOptions (us.zoom.sdk, not served by any registry): the options the app sets
// before joining a meeting.
package us.zoom.sdk;

public class MeetingOptions {

    public int meeting_views_options;
    public boolean no_disconnect_audio;
    public boolean no_dial_in_via_phone;
    public boolean no_dial_out_to_phone;
    public boolean no_driving_mode;
}
