/*
 * Drives the party screen's planner tab under Robolectric: it opens the demo party through the
 * splash, redeems a product code, then lists, pages and books call slots. Each booking test points
 * PartyPlannerConfig.zoomApiEndpoint at a local HTTP server and puts the endpoint back in a
 * finally block. Each also puts a code service under the "KFRCodeService" key of
 * CustomService.SERVICES before redeeming. Results are read from Stored rows, scheduled alarms,
 * the latest dialog and toast, and the meeting service. The third test removes the current party
 * before the planner tab is shown.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.CustomService;
import com.backendless.KFRCodeService;
import com.backendless.Stored;
import com.sun.net.httpserver.HttpServer;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.login.models.User;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.ZoomSDK;
import zoomapi.ZoomApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartyPlannerFragmentTest extends AppTestCase {

    /** A code service that confirms every code; only tests put it in place. */
    public static class PayingCodeService extends KFRCodeService {
        @Override
        public Boolean confirmCode(String code, String partyId) {
            // Neither argument is read, so any code for any party is confirmed.
            return true;
        }
    }

    @Test
    public void codeUnlocksThePlannerAndBooksACall() throws Exception {
        ActivityController<PartyViewActivity> screen = openDemoPartyPlanner();
        PartyViewActivity activity = screen.get();

        // The stand-in's code service refuses the code.
        AlertDialog refused = redeem(activity, "KFR-1234", R.id.link);
        // Boolean.FALSE is compared, not null, so the row must hold the flag set to false; a
        // missing field would fail here.
        refused.findViewById(R.id.btn_ok).performClick();
        assertEquals(Boolean.FALSE, Stored.row("Party", "party-demo").get("premiumUnlocked"));

        // The value returned by start(0) is used as the port, and the old endpoint is kept so the
        // finally block can restore it.
        ZoomApiServer zoom = new ZoomApiServer();
        String endpoint = PartyPlannerConfig.zoomApiEndpoint;
        PartyPlannerConfig.zoomApiEndpoint = "http://127.0.0.1:" + zoom.start(0);
        try {
            // This goes in before the second redeem so that this redeem is confirmed.
            CustomService.SERVICES.put("KFRCodeService", new PayingCodeService());
            // The answering dialog is told apart by btn_yes, and that same button is tapped to
            // move on to the slot list.
            redeem(activity, "KFR-1234", R.id.btn_yes).findViewById(R.id.btn_yes).performClick();

            // Slots from three days ahead: ten, then the last two, then an empty page.
            AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
            ListView list = (ListView) slots.findViewById(R.id.list);
            // The adapter count includes the "Load more" footer, so 11 means the first page's ten
            // slots plus that footer.
            assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11));
            assertEquals(Boolean.TRUE, Stored.row("Party", "party-demo").get("premiumUnlocked"));
            // The view at the last position is the footer, so clicking it asks for the next page;
            // 13 below is 12 slots plus the footer.
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            assertTrue(waitFor(() -> list.getAdapter().getCount() == 13));
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            settle(300);
            // The empty page takes "Load more" off the list.
            assertEquals(0, list.getFooterViewsCount());
            // Twelve is 10 + 2 + 0 slots with the footer gone.
            assertEquals(12, list.getAdapter().getCount());
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, slots.findViewById(R.id.no_appointments_text).getVisibility());
            TextView confirm = (TextView) slots.findViewById(R.id.btn_confirm);
            assertEquals(activity.getString(R.string.confirm), confirm.getText().toString());

            // Picks the second slot (appt-04) and books it.
            list.getAdapter().getView(1, null, list).performClick();
            // Booking is awaited through the partyId written to the chosen appointment row.
            confirm.performClick();
            assertTrue(waitFor(() -> "party-demo".equals(Stored.row("Appointment", "appt-04").get("partyId"))));
        } finally {
            zoom.stop();
            PartyPlannerConfig.zoomApiEndpoint = endpoint;
        }
        // The meeting id and join URL come from the local meeting server's reply; the URL must end
        // with "/j/" and that same id.
        Map<String, Object> booked = Stored.row("Appointment", "appt-04");
        String meetingId = (String) booked.get("zoomMeetingId");
        assertEquals("100000001", meetingId);
        assertTrue(String.valueOf(booked.get("zoomJoinUrl")).endsWith("/j/100000001"));
        // The party's appointment field must refer to the booked row, as read through
        // Stored.refId.
        assertTrue(waitFor(() -> "appt-04".equals(Stored.refId(Stored.row("Party", "party-demo").get("appointment")))));

        long start = ((Number) booked.get("startTime")).longValue();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // There are three alarms around the slot start S; they are sorted because the shadow's
        // order is not relied on. For example, they are S - 900000 ms, S, and S + 1200000 ms.
        assertEquals(3, scheduled.size());
        long[] times = new long[3];
        for (int i = 0; i < 3; i++) {
            times[i] = scheduled.get(i).getTriggerAtMs();
        }
        Arrays.sort(times);
        assertEquals(start - 15 * 60000, times[0]);
        assertEquals(start, times[1]);
        assertEquals(start + 20 * 60000, times[2]);

        // The custom plan page shows the stored party.
        activity.findViewById(R.id.btn_view_custom_plan).performClick();
        // The custom plan button's intent is followed into URLActivity, whose web view must have
        // been given HTML that contains the party name.
        URLActivity plan = follow(URLActivity.class);
        WebView web = (WebView) plan.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Demo Christmas Party"));

        // At call time (the slot moved to a minute ago) the join button joins the meeting.
        Stored.row("Appointment", "appt-04").put("startTime", System.currentTimeMillis() - 60000);
        // The screen is paused and resumed after the start time moved, and the join button is
        // awaited rather than checked at once.
        screen.pause().resume();
        View join = activity.findViewById(R.id.btn_join_call);
        assertTrue(waitFor(() -> join.getVisibility() == View.VISIBLE));
        join.performClick();
        // Joining is proven by the meeting service holding the booked meeting number.
        assertTrue(waitFor(() -> ZoomSDK.getInstance().getMeetingService() != null
                && meetingId.equals(ZoomSDK.getInstance().getMeetingService().getMeetingNumber())));
    }

    /** A meeting reply without its id books nothing, says so and takes the loading dialog away. */
    @Test
    public void bookingReportsAMeetingReplyWithoutId() throws Exception {
        PartyViewActivity activity = openDemoPartyPlanner().get();
        // Port 0 on the loopback address lets the system pick a free port. The "/" context answers
        // every path with status 200 and the two-byte body "{}", which holds no meeting id.
        HttpServer zoom = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        zoom.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        zoom.start();
        String endpoint = PartyPlannerConfig.zoomApiEndpoint;
        PartyPlannerConfig.zoomApiEndpoint = "http://127.0.0.1:" + zoom.getAddress().getPort();
        try {
            CustomService.SERVICES.put("KFRCodeService", new PayingCodeService());
            redeem(activity, "KFR-1234", R.id.btn_yes).findViewById(R.id.btn_yes).performClick();
            AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
            ListView list = (ListView) slots.findViewById(R.id.list);
            assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
            // Confirm is tapped without picking a slot first.
            slots.findViewById(R.id.btn_confirm).performClick();
            // The newest dialog after confirming is the loading dialog, which must close even
            // though the booking fails.
            AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(waitFor(() -> !loading.isShowing()));
        } finally {
            zoom.stop(0);
            PartyPlannerConfig.zoomApiEndpoint = endpoint;
        }
        // The failure is reported by toast, and the party gets no appointment.
        assertEquals(activity.getString(R.string.error_scheduling_appointment), ShadowToast.getTextOfLatestToast());
        assertNull(Stored.row("Party", "party-demo").get("appointment"));
    }

    /** The party is gone from the server: the planner tab loads it once and takes its loading cover away. */
    @Test
    public void plannerTabLoadsOnceWhenThePartyCannotBeLoaded() {
        PartyViewActivity party = PartyMenuFragmentTest.openDemoParty();
        // The current party is deleted from storage so the tab's load of it fails.
        Backendless.Data.of(Party.class).remove(DataCache.getInstance().getCurrentParty(), null);
        // Index 3 is the same tab that openDemoPartyPlanner selects.
        party.setCurrentItem(3);
        // Exactly one failure is counted, meaning the tab tried the load only once.
        assertEquals(1, PartyMenuFragmentTest.faultsAfterTasks(100));
        assertEquals(View.GONE, party.findViewById(R.id.loading_data_container).getVisibility());
    }

    /** Types the code, taps redeem and waits for the dialog that answers it (its button with that id). */
    private AlertDialog redeem(PartyViewActivity activity, String code, int answerButton) {
        ((TextView) activity.findViewById(R.id.product_code)).setText(code);
        // Tapping the schedule button sends the typed code.
        activity.findViewById(R.id.btn_schedule_with_planner).performClick();
        // Waiting for the given button matters when an earlier dialog is still the latest. Before
        // the second redeem, the latest dialog is the refusal, which has btn_ok and no btn_yes.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(answerButton) != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts where the app starts with the demo user logged in and opens the planner tab. */
    private ActivityController<PartyViewActivity> openDemoPartyPlanner() {
        Context app = RuntimeEnvironment.getApplication();
        Backendless.initApp(app, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY,
                app.getString(R.string.backendless_app_version));
        // Logging in with the remember flag set puts the user into DataCache, as the app's own
        // login does.
        DataCache.getInstance().setUser(app, new User(Backendless.UserService.login("demo@example.com", "Password1", true)));
        // With a user logged in, the splash starts PartyViewActivity; that started intent is
        // checked and then used to build the screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = nextStarted();
        assertEquals(PartyViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PartyViewActivity> screen = Robolectric.buildActivity(PartyViewActivity.class, intent).setup();
        ((TabLayout) screen.get().findViewById(R.id.party_view_tabs)).getTabAt(3).select();
        // The tab is ready once the product code field exists and the loading cover is gone.
        assertTrue(waitFor(() -> screen.get().findViewById(R.id.product_code) != null
                && screen.get().findViewById(R.id.loading_data_container).getVisibility() == View.GONE));
        return screen;
    }
}
