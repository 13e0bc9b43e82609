/*
 * Runs the sign-up form. A press on the create button reads the fields and hands them to
 * UserController. Bad input comes back at once as a UserException, whose causes are shown on the
 * email and password fields. Otherwise the outcome arrives later as a UserCreatedEvent on the main
 * thread, which stores the user in DataCache when it succeeded and finishes with a result for
 * LoginActivity. The screen registers itself on EventBus in onCreate, and BaseLoginActivity
 * unregisters it in onDestroy.
 */
package com.velvenex.partyplannerlive.login.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerConstants;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.events.UserCreatedEvent;
import com.velvenex.partyplannerlive.login.models.UserException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-up form. Returns OK to LoginActivity when the account was created and logged in, and
 * RESULT_CANCELED when the backend refused it.
 */
public class CreateUserActivity extends BaseLoginActivity {

    private static String WHOAMI = "CreateUserActivity";

    // UI references.
    private TextInputEditText mFirstNameView;
    private TextInputEditText mLastNameView;
    private TextInputEditText mEmailView;
    private TextInputEditText mPasswordView;
    private TextInputLayout mEmailLayout;
    private TextInputLayout mPasswordLayout;

    public static Intent makeIntent(Context context) {
        return new Intent(context, CreateUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);

        // Apply the Bitter font
        FontUtils.applyBitterFont(this, R.id.create_user_title);

        mFirstNameView = (TextInputEditText) findViewById(R.id.first_name);
        mLastNameView = (TextInputEditText) findViewById(R.id.last_name);
        mEmailView = (TextInputEditText) findViewById(R.id.email);
        mPasswordView = (TextInputEditText) findViewById(R.id.password);

        mEmailLayout = (TextInputLayout) findViewById(R.id.email_input_layout);
        mPasswordLayout = (TextInputLayout) findViewById(R.id.password_input_layout);

        Button createButton = (Button) findViewById(R.id.create_user_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The one-argument check shows no dialog, so a press while offline does nothing
                // visible.
                if (CheckInternet.isPresent(CreateUserActivity.this)) {
                    attemptCreateUser();
                }
            }
        });

        TextView termsOfService = (TextView) findViewById(R.id.terms_b);
        termsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckInternet.isPresent(CreateUserActivity.this)) {
                    getTermsOfService(view);
                }
            }
        });

        // Progress Animation Method
        setProgressViews(R.id.create_user_form, R.id.progress_bar);

        getSupportActionBar().setTitle(R.string.create_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public int getActivityLayout() {
        // BaseLoginActivity shows its snackbars on this root view.
        return R.id.create_user_layout;
    }

    private void attemptCreateUser() {
        // Hide the keyboard after the button is pressed
        ViewUtils.hideKeyboard(this);

        // Reset errors.
        mEmailLayout.setErrorEnabled(false);
        // Errors from an earlier attempt are cleared first, so only the rules broken this time are
        // shown.
        mEmailLayout.setError(null);
        mPasswordLayout.setErrorEnabled(false);
        mPasswordLayout.setError(null);

        String firstName = mFirstNameView.getText().toString().trim();
        String lastName = mLastNameView.getText().toString().trim();
        String email = mEmailView.getText().toString().trim();
        // The password is not trimmed, so a space in it reaches validation. Under User's sign-up
        // rules a space is neither a digit nor a letter, so it counts as an invalid character.
        String password = mPasswordView.getText().toString();

        // Progress Animation Method
        showProgress(true);

        try {
            // The progress view stays up after a successful call until the UserCreatedEvent
            // finishes the screen. It is hidden again only on the exception path.
            UserController.getInstance(this).createUser(firstName, lastName, email, password);
        } catch (UserException ue) {
            // Progress Animation Method
            showProgress(false);

            // Each cause is checked on its own, so the email and password fields can both show an
            // error at once.
            if (ue.getCauses().contains(UserException.WRONG_EMAIL)) {
                mEmailLayout.setErrorEnabled(true);
                mEmailLayout.setError(getString(R.string.error_invalid_email));
            }
            // EMPTY_PASSWORD comes alone, because the other password rules are only checked for a
            // non-empty password.
            if (ue.getCauses().contains(UserException.EMPTY_PASSWORD)) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.error_field_required));
            } else if (ue.getCauses().contains(UserException.PASSWORD_NOT_VALID)) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.error_invalid_password));
            }
            // The password layout holds one message, so the last matching rule wins. For example,
            // "abc" breaks both the length rule and the digit rule, and the digit message replaces
            // the length message.
            if (ue.getCauses().contains(UserException.MUST_CONTAIN_DIGIT)) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.error_password_must_contain_digit));
            }
            if (ue.getCauses().contains(UserException.MUST_CONTAIN_A_LETTER)) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.error_password_must_contain_a_letter));
            }
            if (ue.getCauses().contains(UserException.INVALID_CHARACTER)) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.error_password_special_characters));
            }
        }
    }

    /**
     * Posted from the job thread, so taken on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCreatedEvent userCreatedEvent) {
        // On success the user is stored before the screen finishes, so LoginActivity can rely on
        // DataCache when it sees OK.
        if (userCreatedEvent.isSuccess()) {
            PartyPlannerLog.v(WHOAMI, "User created");
            DataCache.getInstance().setUser(this, userCreatedEvent.getUser());
            // LoginActivity opens the party creation on OK.
            setResult(PartyPlannerConstants.OK);
        } else {
            PartyPlannerLog.v(WHOAMI, "User not created");
            // LoginActivity shows account_not_created.
            setResult(RESULT_CANCELED);
        }
        // The screen closes in both branches, so a backend refusal returns the user to
        // LoginActivity rather than to the form.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed, so it also returns CANCEL.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving the form is not a failure: LoginActivity shows nothing for CANCEL.
        PartyPlannerLog.v(WHOAMI, "Cancel");
        // Back does not just close the screen: it sets CANCEL first, which LoginActivity tells
        // apart from RESULT_CANCELED.
        setResult(PartyPlannerConstants.CANCEL);
        finish();
    }
}
