/*
 * Lets the user ask for a password reset by email and reports the outcome to the screen that
 * started it. The button runs resetPassword, which clears old errors, shows the progress view and
 * hands the email to UserController. Input problems come back at once as a UserException and are
 * shown on the email field; otherwise the outcome arrives later as a ResetPasswordEvent on the
 * EventBus. That event, or a back press, sets the result code and closes the screen, so
 * registration in onCreate must come before any request can finish.
 */
package com.velvenex.partyplannerlive.login.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerConstants;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.events.ResetPasswordEvent;
import com.velvenex.partyplannerlive.login.models.UserException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResetPasswordActivity extends BaseLoginActivity {

    // UI references.
    private TextInputEditText mEmailView;
    private TextInputLayout mEmailLayout;

    /**
     * Tag passed to PartyPlannerLog for every log line from this screen.
     */
    private static String WHOAMI = "ResetPasswordActivity";

    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_reset_password);

        //Apply the Bitter font
        FontUtils.applyBitterFont(this, R.id.s3_title);

        // Set up the Reset form.
        mEmailView = (TextInputEditText) findViewById(R.id.email);
        mEmailLayout = (TextInputLayout) findViewById(R.id.email_input_layout);


        //Backend Methods for Button
        Button mEmailSignInButton = (Button) findViewById(R.id.reset_password);
        // resetPassword declares InterruptedException, so the click handler must catch it; it is
        // only printed and the screen stays open.
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    resetPassword();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        });

        // Without this registration the ResetPasswordEvent handler below never runs and the
        // progress view would stay up; onDestroy undoes it.
        EventBus.getDefault().register(this);

        //Progress Animation Method
        setProgressViews(R.id.repeat_password_form, R.id.progress_bar);

        // Hide the Action Bar
        getSupportActionBar().hide();

    }

    @Override
    public int getActivityLayout() {
        return R.id.reset_password_layout;
    }

    //Attempts to update password
    private void resetPassword() throws InterruptedException {

        // Hide the keyboard after the button is pressed
        ViewUtils.hideKeyboard(this);

        //Progress Animation Method
        showProgress(true);

        // Reset errors.
        mEmailLayout.setErrorEnabled(false);
        // Cleared before each attempt so an error from a previous press does not linger after the
        // email is corrected.
        mEmailLayout.setError(null);

        // Store values at the time of the reset attempt.
        String email = mEmailView.getText().toString();


        UserController userCon = UserController.getInstance(getApplicationContext());

        try {
            // A normal return means the request was sent and the progress view stays until the
            // event arrives.
            userCon.resetPassword(email);
        } catch (UserException ue) {
            //Progress Animation Method
            showProgress(false);

            // The invalid-email text is set for any cause, but error display is switched on only
            // when WRONG_EMAIL is among the causes.
            if (ue.getCauses().contains(UserException.WRONG_EMAIL)) {
                mEmailLayout.setErrorEnabled(true);
            }
            mEmailLayout.setError(getString(R.string.error_invalid_email));
        }

    }

    @Subscribe
    public void onEvent(ResetPasswordEvent passReset) {
        // OK lets the calling login screen show its temporary-password-sent message; on failure
        // the form returns for another try.
        if (passReset.isSuccess()) {
            PartyPlannerLog.v(WHOAMI, "Reset successful");
            setResult(PartyPlannerConstants.OK);
            finish();
        } else {
            //Progress Animation Method
            showProgress(false);

            PartyPlannerLog.v(WHOAMI, "Reset not successful");
            showSnackBar(getResources().getString(R.string.reset_error));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any Throwable from unregistering is logged, so destroying the screen still completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable throwable) {
            PartyPlannerLog.v(WHOAMI, "Exception on destroy!");
        }
    }

    @Override
    public void onBackPressed() {
        PartyPlannerLog.v(WHOAMI, "Cancel");
        // Backing out reports CANCEL to the caller instead of the default result.
        setResult(PartyPlannerConstants.CANCEL);
        finish();

    }
}
