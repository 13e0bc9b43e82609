/*
 * Drives the login screen, and the sign-up, password reset and Facebook screens it starts for a
 * result, by typing into views and pressing buttons. It then checks which screen opens next, what
 * the backend stored (read through Stored) and what DataCache holds. A screen started for a result
 * is launched by hand from the intent the button produced. Its result is then handed back to the
 * login screen with returnResult. The inherited helpers waitFor and settle pace the background
 * work, and waitFor's result is always asserted.
 */
package com.velvenex.partyplannerlive.login.views;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.Stored;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.party.views.PartyOccasionActivity;
import com.velvenex.partyplannerlive.party.views.PartyViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void emailLoginOpensTheUsersParty() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are typed into.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "demo@example.com", "Password1");
        assertStarted(PartyViewActivity.class, nextStarted());
        // The party id belongs to the demo account's stored data, so matching it shows the login
        // loaded that user's party rather than only opening the screen.
        assertEquals("party-demo", DataCache.getInstance().getCurrentParty().getObjectId());
        assertTrue(login.isFinishing());
        // After a successful login, no password key may be left in the app's shared preferences.
        assertFalse(login.getSharedPreferences(login.getPackageName(), 0).contains("password"));
    }

    @Test
    public void emailLoginRefusesAnEmptyOrWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputLayout password = login.findViewById(R.id.password_input_layout);
        // The empty password is refused locally, so its error is checked at once. The wrong one
        // needs the backend round trip and is therefore waited for.
        logIn(login, "demo@example.com", "");
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(password.getError()));
        logIn(login, "demo@example.com", "Wrong1");
        assertTrue(waitFor(() -> login.getString(R.string.login_error).equals(String.valueOf(password.getError()))));
        // Neither refused attempt starts any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A session still valid for the typed email is answered from the job thread, not by a new login. */
    @Test
    public void emailLoginWithASessionStillValidOpensTheParty() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserController.getInstance(login);
        // This backend login leaves a valid session for the same email before the button is
        // pressed.
        Backendless.UserService.login("demo@example.com", "Password1", true);
        logIn(login, "demo@example.com", "Password1");
        assertStarted(PartyViewActivity.class, nextStarted());
    }

    @Test
    public void signUpStoresTheAccountAndOpensTheOccasionPicker() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // click returns the intent the button started. That intent both launches the sign-up
        // screen and is the request its result answers.
        Intent request = click(login, R.id.sign_up_button);
        CreateUserActivity signUp = launch(CreateUserActivity.class, request);
        signUp(signUp, "nora@example.com", "Secret12");
        returnResult(login, request, signUp);
        assertStarted(PartyOccasionActivity.class, nextStarted());
        // Stored.user reads the account row the backend holds for that email.
        Map<String, Object> stored = Stored.user("nora@example.com");
        assertEquals("Nora", stored.get("firstName"));
        assertEquals("Secret12", stored.get("password"));
        assertEquals("nora@example.com", DataCache.getInstance().getUser(login).getEmail());
        // Sign-up, like login, must leave no password in shared preferences.
        assertFalse(login.getSharedPreferences(login.getPackageName(), 0).contains("password"));
    }

    @Test
    public void signUpShowsTheBrokenRulesAndRefusesAnEmailInUse() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent request = click(login, R.id.sign_up_button);
        CreateUserActivity signUp = launch(CreateUserActivity.class, request);
        // A bad email, then a password without a digit, each keep the sign-up screen open with the
        // matching field error.
        signUp(signUp, "nora@example", "Secret12");
        assertEquals(signUp.getString(R.string.error_invalid_email),
                String.valueOf(((TextInputLayout) signUp.findViewById(R.id.email_input_layout)).getError()));
        signUp(signUp, "nora@example.com", "Secret");
        assertEquals(signUp.getString(R.string.error_password_must_contain_digit),
                String.valueOf(((TextInputLayout) signUp.findViewById(R.id.password_input_layout)).getError()));
        assertFalse(signUp.isFinishing());
        // This email already belongs to the demo account. The screen still finishes, the login
        // screen shows the failure, and the stored account keeps its own first name instead of the
        // one typed here.
        signUp(signUp, "demo@example.com", "Secret12");
        returnResult(login, request, signUp);
        assertTrue(shows(login, R.string.account_not_created));
        assertEquals("Demo", Stored.user("demo@example.com").get("firstName"));
    }

    @Test
    public void resetPasswordRefusesAnUnknownEmailAndResetsAKnownOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent request = click(login, R.id.forgot_password);
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, request);
        // An unknown email keeps the reset screen open with its error. A known one finishes it,
        // and the login screen reports the temporary password.
        type(reset, R.id.email, "nobody@example.com");
        reset.findViewById(R.id.reset_password).performClick();
        assertTrue(waitFor(() -> shows(reset, R.string.reset_error)));
        type(reset, R.id.email, "demo@example.com");
        reset.findViewById(R.id.reset_password).performClick();
        returnResult(login, request, reset);
        assertTrue(shows(login, R.string.temporary_password_sent));
        // The demo account's stored password must have been replaced.
        assertNotEquals("Password1", Stored.user("demo@example.com").get("password"));
    }

    @Test
    public void facebookLoginOpensOnePartyScreenAndNoFailure() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A failed Facebook login (result 2) shows the form and footer again.
        shadowOf(login).receiveResult(click(login, R.id.facebook_login_button), 2, null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.footer).getVisibility());

        // A second press must really start the Facebook screen, which is then launched from that
        // intent.
        Intent request = click(login, R.id.facebook_login_button);
        assertStarted(FacebookLoginActivity.class, request);
        FacebookLoginActivity facebook = launch(FacebookLoginActivity.class, request);
        // The Facebook stand-in's profile is new: its account is stored and has no party yet.
        assertStarted(PartyOccasionActivity.class, nextStarted());
        assertEquals("fb-1000", Stored.user("fiona.baker@example.com").get("facebookId"));
        returnResult(login, request, facebook);
        // Once the Facebook result reaches the login screen, no further screen starts and no
        // failure message shows, so only one party screen opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(login.isFinishing());
        assertFalse(shows(login, R.string.account_not_created));
    }

    /**
     * Types both fields and presses log in. It serves accepted and refused attempts alike.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.log_in_button).performClick();
    }

    /**
     * The first and last names are fixed, so a check on a stored first name tells whether this
     * form's account was written.
     */
    private static void signUp(CreateUserActivity signUp, String email, String password) {
        type(signUp, R.id.first_name, "Nora");
        type(signUp, R.id.last_name, "New");
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, password);
        signUp.findViewById(R.id.create_user_button).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Presses the view and returns the intent that the press started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted();
    }

    /** Waits for the screen started for result to finish and hands its result to the login screen. */
    private static void returnResult(LoginActivity login, Intent request, Activity started) {
        // The started screen finishes on its own background work. Its result code and data are
        // then delivered to the login screen, and settle(100) lets the login screen's reaction
        // run.
        assertTrue(waitFor(started::isFinishing));
        shadowOf(login).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle(100);
    }

    private static void assertStarted(Class<? extends Activity> type, Intent intent) {
        // A null intent gives a null class name, so the assertion fails with a message instead of
        // a NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** Whether a text (a snackbar's message) shows on the screen. */
    private static boolean shows(Activity activity, int text) {
        // Starting from the decor view finds text added anywhere in the window, not only in a
        // known layout.
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares with whatever CharSequence the TextView holds, which need not be
        // a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // This is a depth-first walk over the children, and the first match ends it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
