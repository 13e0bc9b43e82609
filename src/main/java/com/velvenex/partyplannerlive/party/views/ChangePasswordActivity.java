/*
 * Lets the logged-in user type a new password, checks it against the sign-up rules before any
 * network call, and sends it to Backendless as an update of the cached user. The button calls
 * changePassword, which validates by building a throwaway User. getPasswordError maps the password
 * causes of any UserException to one message. Only when no password rule fails does the screen
 * disable the button and call the update. The callback then either finishes the screen with a
 * toast, or re-enables the button and shows a failure message under the field.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.BackendlessCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.models.User;
import com.velvenex.partyplannerlive.login.models.UserException;

import java.util.List;

/**
 * Sets a new password for the logged-in user. The password must pass the sign-up rules.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    private TextInputEditText mPasswordView;
    private TextInputLayout mPasswordLayout;
    private Button mChangeButton;

    public static Intent makeIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        getSupportActionBar().setTitle(R.string.change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPasswordView = (TextInputEditText) findViewById(R.id.password);
        mPasswordLayout = (TextInputLayout) findViewById(R.id.password_input_layout);

        mChangeButton = (Button) findViewById(R.id.change_password_button);
        mChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        ViewUtils.hideKeyboard(this);

        // Clears the message of an earlier attempt, so a valid retry does not keep showing it.
        mPasswordLayout.setErrorEnabled(false);
        mPasswordLayout.setError(null);

        String password = mPasswordView.getText().toString();
        // The same user object later carries the new password into the update. Its name and email
        // fill in the test User and are sent with the update as they were.
        final BackendlessUser backendlessUser = DataCache.getInstance().getUser(this).toBackendlessUser();

        // The sign-up rules live in User: building a new user with this password checks them.
        // Only the password's causes count here.
        try {
            new User((String) backendlessUser.getProperty("firstName"),
                    (String) backendlessUser.getProperty("lastName"),
                    backendlessUser.getEmail(), password, true);
        } catch (UserException ue) {
            // Causes that getPasswordError does not list give null, so the change goes ahead
            // despite them.
            String error = getPasswordError(ue.getCauses());
            if (error != null) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(error);
                return;
            }
        }

        // Disabled before the update so a second tap cannot send another update while this one is
        // pending. Only the fault path turns it back on, since success closes the screen.
        mChangeButton.setEnabled(false);
        backendlessUser.setProperty("password", password);
        Backendless.UserService.update(backendlessUser, new BackendlessCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser response) {
                Toast.makeText(ChangePasswordActivity.this, R.string.password_changed, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // Re-enabled so the user can try again; the typed password stays in the field.
                mChangeButton.setEnabled(true);
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.password_not_changed));
            }
        });
    }

    /**
     * The message of the first password rule broken, or null when the password passes.
     */
    private String getPasswordError(List<String> causes) {
        // Checks in a fixed order and returns only the first hit. For example, causes holding
        // MUST_CONTAIN_DIGIT and INVALID_CHARACTER show only the digit message; an empty list
        // gives null.
        if (causes.contains(UserException.EMPTY_PASSWORD)) {
            return getString(R.string.error_field_required);
        }
        if (causes.contains(UserException.PASSWORD_NOT_VALID)) {
            return getString(R.string.error_invalid_password);
        }
        if (causes.contains(UserException.MUST_CONTAIN_DIGIT)) {
            return getString(R.string.error_password_must_contain_digit);
        }
        if (causes.contains(UserException.MUST_CONTAIN_A_LETTER)) {
            return getString(R.string.error_password_must_contain_a_letter);
        }
        if (causes.contains(UserException.INVALID_CHARACTER)) {
            return getString(R.string.error_password_special_characters);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts as back, so it returns to whichever screen opened this one.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
