/*
 * Robolectric tests of the profile and password screens against the in-process Backendless server.
 * A back press on ProfileActivity saves the first name, and an empty name blocks it. The first
 * test checks that the name and then a new password each land on the stored user row. The second
 * caches a user the server does not have, so the update fails and the cached name stays as it was.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.Stored;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileActivityTest extends AppTestCase {

    @Test
    public void profileRefusesAnEmptyNameAndStoresTheNameAndANewPassword() {
        // The returned controller is discarded; the call is made only for what getInstance sets up
        // before the login below.
        UserController.getInstance(RuntimeEnvironment.getApplication());
        // ProfileActivity reads the user from DataCache, so the logged-in demo user must be cached
        // before the activity is built.
        DataCache.getInstance().setUser(RuntimeEnvironment.getApplication(),
                new User(Backendless.UserService.login("demo@example.com", "Password1", true)));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText firstName = profile.findViewById(R.id.first_name);
        // Demo is the first name of the seeded demo user, which shows the screen is filled from
        // the cached user.
        assertEquals("Demo", firstName.getText().toString());
        firstName.setText("");
        // The back press is the save trigger. With an empty field it sets the error and the
        // activity keeps running rather than finishing.
        profile.onBackPressed();
        // getError gives a CharSequence, so String.valueOf is used; a missing error becomes "null"
        // and fails the comparison.
        assertEquals(profile.getString(R.string.error_field_required), String.valueOf(firstName.getError()));
        assertFalse(profile.isFinishing());
        firstName.setText("Dana");
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        // Finishing does not mean the update has reached the server row, so the row is polled
        // through waitFor.
        assertTrue(waitFor(() -> "Dana".equals(Stored.user("demo@example.com").get("firstName"))));

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextView) change.findViewById(R.id.password)).setText("NewPass9");
        change.findViewById(R.id.change_password_button).performClick();
        // The screen finishes only once the change has been answered, so the test waits for it
        // rather than asserting at once.
        assertTrue(waitFor(change::isFinishing));
        assertEquals(change.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("NewPass9", Stored.user("demo@example.com").get("password"));
        // The name saved earlier survives the password change, so changing the password does not
        // write back older field values.
        assertEquals("Dana", Stored.user("demo@example.com").get("firstName"));
    }

    /** The server refuses the edited name: the app keeps the name the server has and says so. */
    @Test
    public void profileKeepsTheServersNameWhenTheUpdateFails() {
        Context app = RuntimeEnvironment.getApplication();
        // The server is started here because no login call is made, so the failure comes from the
        // unknown user and not from an uninitialized server.
        Backendless.initApp(app, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY, "v1");
        // A user the server no longer has.
        DataCache.getInstance().setUser(app, new User("user-gone", "user-gone", "", "Gone", "User", "gone@example.com"));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.first_name)).setText("Dana");
        profile.onBackPressed();
        // The failed profile update is reported with the party_not_saved text, and the toast
        // arrives only after the failed call is answered.
        assertTrue(waitFor(() -> profile.getString(R.string.party_not_saved).equals(ShadowToast.getTextOfLatestToast())));
        // The cached user still holds the old first name, not the typed "Dana".
        assertEquals("Gone", DataCache.getInstance().getUser(app).toBackendlessUser().getProperty("firstName"));
    }
}
