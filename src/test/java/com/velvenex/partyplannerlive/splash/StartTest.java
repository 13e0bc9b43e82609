/*
 * Robolectric tests of where SplashActivity sends the user. A first install goes to onboarding
 * after caching the config and occasions, and a skipped onboarding goes to login. A logged-in user
 * gets a pushed party, else the saved most recent one, else the newest, else the occasion picker.
 * With no network a dialog closes the splash without starting anything. A call notification joins
 * its meeting and then finishes. route drives one splash to its end and reads the chosen party
 * from DataCache, and app() shortens the application lookup.
 */
package com.velvenex.partyplannerlive.splash;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.Stored;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.login.models.User;
import com.velvenex.partyplannerlive.login.views.LoginActivity;
import com.velvenex.partyplannerlive.onboarding.views.OnboardingActivity;
import com.velvenex.partyplannerlive.party.views.PartyOccasionActivity;
import com.velvenex.partyplannerlive.party.views.PartyViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void newInstallLoadsTheCatalogueAndOpensOnboarding() {
        // No preference and no cached user are set, so this splash sees a fresh install.
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(OnboardingActivity.class);
        // Both checks show that the splash fills DataCache before it hands over to onboarding.
        assertNotNull(DataCache.getInstance().getConfig());
        assertFalse(DataCache.getInstance().getOccasions().isEmpty());
    }

    @Test
    public void skippedOnboardingOpensLogin() {
        // commit writes the skip flag synchronously, so it is stored before the splash below reads
        // it.
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean(OnboardingActivity.SHARED_PREF_SAVE_SKIP, true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(LoginActivity.class);
    }

    @Test
    public void loggedInUserOpensThePushedPartyElseTheMostRecentElseTheNewestElseTheOccasionPicker() {
        Backendless.initApp(app(), PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY,
                app().getString(R.string.backendless_app_version));
        DataCache.getInstance().setUser(app(), new User(Backendless.UserService.login("demo@example.com", "Password1", true)));

        // A second party is saved, then found by name in the stored rows to learn the objectId the
        // server gave it.
        Map<String, Object> party = new HashMap<>();
        party.put("name", "Newer Party");
        Backendless.Persistence.of("Party").save(party, null);
        String newer = (String) Stored.rows("Party", "name = 'Newer Party'").get(0).get("objectId");
        // Its created time is set 1000 ms after that of party-demo: for a demo created at T the
        // new row gets T+1000, so it is the newest.
        Stored.row("Party", newer).put("created", (Long) Stored.row("Party", "party-demo").get("created") + 1000);

        // Although the new party is saved as most recent, the pushed partyid extra wins, and
        // opening party-demo makes it the most recent for the next route.
        PartyPlannerConfig.saveMostRecentPartyId(app(), newer);
        Intent push = new Intent(app(), SplashActivity.class).putExtra("partyid", "party-demo");
        assertEquals("party-demo", route(push, PartyViewActivity.class));
        // the party opened last is the most recent one
        assertEquals("party-demo", route(null, PartyViewActivity.class));
        // none saved, or one that is gone: the newest
        PartyPlannerConfig.saveMostRecentPartyId(app(), "");
        // An empty saved id falls back to the newest party by created time.
        assertEquals(newer, route(null, PartyViewActivity.class));
        PartyPlannerConfig.saveMostRecentPartyId(app(), "party-gone");
        // An id with no matching row gives the same fallback as no id.
        assertEquals(newer, route(null, PartyViewActivity.class));

        // a user without parties
        BackendlessUser user = new BackendlessUser();
        user.setProperty("email", "new@example.com");
        user.setProperty("password", "Password1");
        // The freshly registered user owns no parties, so the splash opens the occasion picker,
        // and route answers null because the expected class is not PartyViewActivity.
        Backendless.UserService.register(user);
        DataCache.getInstance().setUser(app(), new User(Backendless.UserService.login("new@example.com", "Password1", true)));
        assertEquals(null, route(null, PartyOccasionActivity.class));
    }

    @Test
    public void withoutNetworkADialogShowsAndItsButtonClosesTheSplash() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the splash is made to see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.error_no_internet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The splash stays open while the dialog shows and closes only through its button.
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect is posted to the main looper, so it is run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // A null next activity proves that closing the dialog leaves the app without routing
        // anywhere.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void callNotificationJoinsTheMeetingAndCloses() {
        // The call_time and zoom_meeting_id extras mark the intent as coming from a call
        // notification.
        Intent call = new Intent(app(), SplashActivity.class)
                .putExtra("call_time", System.currentTimeMillis())
                .putExtra("zoom_meeting_id", "81234567890");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, call).setup().get();
        // Joining is posted to the main looper, so it is run before the meeting number is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("81234567890", ZoomSDK.getInstance().getMeetingService().getMeetingNumber());
        // The splash finishes only after a delay, so the looper clock is moved on 500 ms before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
    }

    /** Runs a splash to its end and answers the objectId of the party it opens (null for none). */
    private static String route(Intent intent, Class<?> expected) {
        // A null intent builds the splash without extras, as a plain launch does.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Tearing the splash down lets the next route call start a fresh one.
        splash.pause().stop().destroy();
        // The party is read back from DataCache, where the splash sets the current party before
        // opening its view.
        return expected == PartyViewActivity.class ? DataCache.getInstance().getCurrentParty().getObjectId() : null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
