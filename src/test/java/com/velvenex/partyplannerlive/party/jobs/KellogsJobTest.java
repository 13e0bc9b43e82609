package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.views.LoginActivity;
import com.velvenex.partyplannerlive.party.entities.Party;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KellogsJobTest extends AppTestCase {

    @Test
    public void onlyTheKickedOutFaultLogsOutToTheLoginScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserController.getInstance(screen);
        Backendless.UserService.login("demo@example.com", "Password1", true);
        DataCache.getInstance().getParties().add(new Party());
        KellogsJob job = new GetPartyListJob(screen);

        job.checkIfUserHasBeenKickedOut(new BackendlessFault("3003", "Invalid login or password"), screen);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        job.checkIfUserHasBeenKickedOut(new BackendlessFault("3064", "Not existing user token"), screen);
        assertEquals(screen.getString(R.string.force_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(DataCache.getInstance().getParties().isEmpty());
        assertTrue(waitFor(() -> !Backendless.UserService.isValidLogin()));
    }
}
