/*
 * Tests behaviour that jobs share through KellogsJob, using GetPartyListJob as the concrete job.
 * The first test logs in, caches a party and feeds faults to checkIfUserHasBeenKickedOut to see
 * which fault codes force a logout. The second test binds the controller singletons to one
 * activity, destroys it, and rebinds them to a second one. It then waits for garbage collection to
 * clear a weak reference to the first activity.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.views.LoginActivity;
import com.velvenex.partyplannerlive.party.controllers.AmbianceController;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.controllers.PlaceCardController;
import com.velvenex.partyplannerlive.party.entities.Party;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KellogsJobTest extends AppTestCase {

    @Test
    public void onlyTheKickedOutFaultLogsOutToTheLoginScreen() {
        // A plain Activity serves as the screen the job may finish and start login from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserController.getInstance(screen);
        Backendless.UserService.login("demo@example.com", "Password1", true);
        DataCache.getInstance().getParties().add(new Party());
        KellogsJob job = new GetPartyListJob(screen);

        // A fault with another code, and one with no code at all, must both be ignored: the screen
        // stays open and nothing starts.
        job.checkIfUserHasBeenKickedOut(new BackendlessFault("3003", "Invalid login or password"), screen);
        job.checkIfUserHasBeenKickedOut(new BackendlessFault(null, "No code"), screen);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Only code 3064 logs out. It shows a toast, starts login, finishes the screen and clears
        // the cached parties. The backend session's end is checked with waitFor.
        job.checkIfUserHasBeenKickedOut(new BackendlessFault("3064", "Not existing user token"), screen);
        assertEquals(screen.getString(R.string.force_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(DataCache.getInstance().getParties().isEmpty());
        assertTrue(waitFor(() -> !Backendless.UserService.isValidLogin()));
    }

    @Test
    public void controllersLetGoOfADestroyedScreen() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Only a weak reference is kept, so the test itself does not hold the first activity.
        WeakReference<Activity> destroyed = new WeakReference<>(first.get());
        PartyController.getInstance(first.get());
        UserController.getInstance(first.get());
        // The playlist and place-card loads start work bound to this screen, and settle(500) lets
        // that work run before the screen is destroyed.
        AmbianceController.getInstance(first.get()).getMusicPlaylists();
        PlaceCardController.getInstance(first.get()).getPlaceCards();
        settle(500);
        first.pause().stop().destroy();
        // Clearing the controller variable drops the test's own strong path to the activity.
        first = null;

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Getting each controller with the second screen must replace the first screen it held.
        PartyController.getInstance(second);
        UserController.getInstance(second);
        AmbianceController.getInstance(second).getMusicPlaylists();
        PlaceCardController.getInstance(second).getPlaceCards();
        // System.gc is only a request, so it is repeated inside waitFor until the reference
        // clears.
        assertTrue(waitFor(() -> {
            System.gc();
            return destroyed.get() == null;
        }));
    }
}
