package com.velvenex.partyplannerlive.login.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerConstants;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.events.LoginAttemptedEvent;
import com.velvenex.partyplannerlive.login.models.UserException;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.events.GetPartyResultEvent;
import com.velvenex.partyplannerlive.party.views.PartyOccasionActivity;
import com.velvenex.partyplannerlive.party.views.PartyViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseLoginActivity {

    private static String WHOAMI = "LoginActivity";
    private final int RESET_PASSWORD = 0;
    private final int CREATE_ACCOUNT = 1;
    private final int FACEBOOK_LOGIN = 2;
    private boolean isDoneProcessing;
    // UI references.
    private TextInputEditText mEmailView;
    private TextInputEditText mPasswordView;
    private TextInputLayout mPasswordLayout;
    private TextInputLayout mEmailLayout;

    public static Intent makeIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_login);


        // Set up the login form.
        // Apply the Bitter font
        FontUtils.applyBitterFont(this, R.id.s1_t03);

        mEmailView = (TextInputEditText) findViewById(R.id.email);
        mPasswordView = (TextInputEditText) findViewById(R.id.password);

        // Backend Methods for Text Input Fields
        mEmailLayout = (TextInputLayout) findViewById(R.id.email_input_layout);
        mPasswordLayout = (TextInputLayout) findViewById(R.id.password_input_layout);

        // Backend Methods for Button
        Button mEmailSignInButton = (Button) findViewById(R.id.log_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CheckInternet.isPresent(LoginActivity.this)) {
                    attemptLogin();
                }

            }
        });

        Button mFacebookLogInButton = (Button) findViewById(R.id.facebook_login_button);
        mFacebookLogInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckInternet.isPresent(LoginActivity.this)) {
                    attemptFacebookLogin(view);
                }

            }
        });
        mFacebookLogInButton.setText(getResources().getString(R.string.s1_facebook_login));

        //createUser Activity Backend Button Method
        Button mSignUpButton = (Button) findViewById(R.id.sign_up_button);
        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSignUpActivity(view);
            }
        });

        //ResetPassword Activity Backend Button Method
        TextView mForgotPasswordTextView = (TextView) findViewById(R.id.forgot_password);
        mForgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getResetPasswordActivity(view);
            }
        });

        //TOS Backend Button Method
        TextView termsOfService = (TextView) findViewById(R.id.terms_b);

        //opens the terms of service when a connection is present
        termsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CheckInternet.isPresent(LoginActivity.this)){
                    getTermsOfService(view);
                }

            }
        });

        // Progress Animation Method
        setProgressViews(R.id.login_form, R.id.progress_bar);

        // Hide the Action Bar
        getSupportActionBar().hide();
        

        // EventBus
        EventBus.getDefault().register(this);

    }

    @Override
    public int getActivityLayout() {
        return R.id.login_layout;
    }

    //Attempts to log in by checking correct email and password parameters
    private void attemptLogin() {
        // Hide the Qwerty Keyboard on every press of the Log In Button
        ViewUtils.hideKeyboard(this);

        // Progress Animation Method
        showProgress(true);                 // Show the animation
        findViewById(R.id.footer).setVisibility(View.GONE);

        // Reset errors.
        mEmailLayout.setError(null);
        mEmailLayout.setErrorEnabled(false);
        mPasswordLayout.setError(null);
        mPasswordLayout.setErrorEnabled(false);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();


        UserController userCon = UserController.getInstance(this);

        try {
            userCon.loginUser(email, password);

        } catch (UserException ue) {
            // Progress Animation Method
            showProgress(false); // Remove the animation
            findViewById(R.id.footer).setVisibility(View.VISIBLE);

            if (ue.getCauses().contains(UserException.EMPTY_PASSWORD)) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.error_field_required));
            }

            if (ue.getCauses().contains(UserException.WRONG_EMAIL)) {
                mEmailLayout.setErrorEnabled(true);
                mEmailLayout.setError(getString(R.string.error_invalid_email));
            }

            if (ue.getCauses().contains(UserException.WRONG_PASSWORD)) {
                mEmailLayout.setErrorEnabled(true);
                mEmailLayout.setError(getString(R.string.login_error));
            }

            if (ue.getCauses().contains(UserException.PASSWORD_NOT_VALID)) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.login_error));
            }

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

    private void attemptFacebookLogin(View view) {
        // Hide the Qwerty Keyboard on every press of the Log In Button
        ViewUtils.hideKeyboard(this);

        // Progress Animation Method
        showProgress(true);                 // Show the animation
        findViewById(R.id.footer).setVisibility(View.GONE);

        Intent intent = FacebookLoginActivity.makeIntent(getApplicationContext());

        // The Facebook screen takes the login and party results itself until it returns.
        EventBus.getDefault().unregister(this);
        startActivityForResult(intent, FACEBOOK_LOGIN);

    }


    private void getSignUpActivity(View view) {
        Intent intent = CreateUserActivity.makeIntent(getApplicationContext());
        startActivityForResult(intent, CREATE_ACCOUNT);
    }

    private void getResetPasswordActivity(View view) {
        Intent intent = ResetPasswordActivity.makeIntent(getApplicationContext());
        startActivityForResult(intent, RESET_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String msg = "";
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Handle the results from the returning activities
        switch (requestCode) {
            case RESET_PASSWORD: {
                switch (resultCode) {
                    case PartyPlannerConstants.OK: {
                        msg = getResources().getString(R.string.temporary_password_sent);
                        break;
                    }
                    case RESULT_CANCELED: {
                        msg = getResources().getString(R.string.temporary_password_not_sent);
                        break;
                    }
                }
                break;
            }
            case CREATE_ACCOUNT: {
                switch (resultCode) {
                    case PartyPlannerConstants.OK: {
                        msg = "";
                        Intent intent = PartyOccasionActivity.makeIntent(getApplicationContext(), false, true);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case RESULT_CANCELED: {
                        msg = getResources().getString(R.string.account_not_created);
                        break;
                    }
                }
                // Falls through to the shared result handling below
            }
            case FACEBOOK_LOGIN: {
                // Determine what message to show here on the login screen.
                switch (resultCode) {
                    case RESULT_OK: {
                        // The Facebook screen has opened the party screen.
                        finish();
                        break;
                    }
                    // If the result is Canceled, there was some kind of error/failure
                    case RESULT_CANCELED: {
                        msg = getResources().getString(R.string.account_not_created);
                        break;
                    }
                    case PartyPlannerConstants.NO_BACKENDLESS: {
                        msg = getResources().getString(R.string.error_no_backendless);
                        break;
                    }

                }
                // The form stays hidden since the Facebook screen was opened, unless it logged in.
                if (resultCode != RESULT_OK) {
                    showProgress(false);
                    findViewById(R.id.footer).setVisibility(View.VISIBLE);
                }
            }
        }
        // Show the message if there is any
        if (!msg.isEmpty()) {
            showSnackBar(msg);
        }
    }


    private void getPartyList() {
        PartyController partyController = PartyController.getInstance(this);
        try {
            partyController.getPartyList();
        } catch (UserException ex) {

            startActivity(LoginActivity.makeIntent(this));
            finish();

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginAttemptedEvent loginAttempt) {

        // Progress Animation Method
        showProgress(true);
        findViewById(R.id.footer).setVisibility(View.GONE);

        mPasswordLayout.setErrorEnabled(false);
        mPasswordLayout.setError(null);

        if (loginAttempt.isSuccess()) {
            if (!loginAttempt.isFacebook()) {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                prefs.edit().putString("username", mEmailView.getText().toString()).apply();
                prefs.edit().remove("password").apply();

                DataCache.getInstance().setUser(this, loginAttempt.getUser());

                // Check whether there are parties to determine which activity to show
                getPartyList();
            }
        } else {
            // Progress Animation Method
            showProgress(false); // Remove the animation in the case of failure
            findViewById(R.id.footer).setVisibility(View.VISIBLE);
            PartyPlannerLog.v(WHOAMI, "Unsuccessfully logged");

            if (!loginAttempt.isFacebook()) {
                mPasswordLayout.setErrorEnabled(true);
                mPasswordLayout.setError(getString(R.string.login_error));
            }
        }
    }

    @Subscribe
    public void onEvent(GetPartyResultEvent partyResultEvent) {
        if (partyResultEvent.isSuccess()) {
            List<Party> partyList = partyResultEvent.getResultList().getData();
            DataCache.getInstance().setParties(partyList);

            Party currentParty;
            Intent intent;

            // Load the most recent party ID. If it is empty, then we check the parties in the List.
            String partyObjectId = PartyPlannerConfig.loadMostRecentPartyId(this);


            if (TextUtils.isEmpty(partyObjectId)) {

                // If the parties list is empty, the user starts as usual.
                if (partyList.isEmpty()) {
                    if (!isDoneProcessing) {
                        isDoneProcessing = true;
                        // Open Party creation wizard -> PartyOccasionActivity
                        startActivity(PartyOccasionActivity.makeIntent(this, false, true));
                        finish();
                    }
                } else { // Otherwise, we load the party list and check
                    // Assume we have recently created a party
                    if (!isDoneProcessing) {
                        isDoneProcessing = true;
                        currentParty = new Party();
                        currentParty.setCreated(Long.MIN_VALUE);
                        // Find most recent party
                        for (Party party : partyList) {
                            if (party.getCreated() > currentParty.getCreated()) {
                                currentParty = party;
                                PartyPlannerConfig.saveMostRecentPartyId(this,
                                        party.getObjectId());
                            }
                        }

                        DataCache.getInstance().setCurrentParty(currentParty);

                        // Open the Party Background Activity (OVERVIEW)
                        intent = PartyViewActivity.makeIntent(this, currentParty);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // Check if there's any parties
                // If empty -> create new party
                // Overview otherwise
                if (partyList.isEmpty()) {
                    // Assume we have no parties, or expired parties
                    if (!isDoneProcessing) {
                        isDoneProcessing = true;
                        // Open Party creation wizard -> PartyOccasionActivity
                        startActivity(PartyOccasionActivity.makeIntent(getApplicationContext(), false, true));
                        finish();
                    }
                } else {
                    // Assume we have recently loaded a party
                    boolean foundParty = false;
                    // Iterate list till we find the matching objectId
                    for (Party party : partyList) {
                        if (party.getObjectId().equals(partyObjectId)) {
                            foundParty = true;
                            if (!isDoneProcessing) {
                                isDoneProcessing = true;
                                currentParty = party;
                                DataCache.getInstance().setCurrentParty(currentParty);
                                PartyPlannerConfig.saveMostRecentPartyId(this, party.getObjectId());

                                intent = PartyViewActivity.makeIntent(this, currentParty);
                                startActivity(intent);
                                EventBus.getDefault().unregister(this);
                                finish();
                            }
                        }
                    }

                    // If no party was found, we find the most recent one
                    if (!foundParty) {
                        // Assume we have recently created a party
                        if (!isDoneProcessing) {
                            isDoneProcessing = true;

                            // Go through the party list to find the most recently created party
                            currentParty = new Party();
                            currentParty.setCreated(Long.MIN_VALUE);

                            for (Party party : partyList) {
                                if (party.getCreated() > currentParty.getCreated()) {
                                    currentParty = party;
                                    PartyPlannerConfig.saveMostRecentPartyId(this, party.getObjectId());
                                }

                            }
                            DataCache.getInstance().setCurrentParty(currentParty);
                            intent = PartyViewActivity.makeIntent(this, currentParty);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, "API CALL FAILED. CLOSING APP!!", Toast.LENGTH_SHORT).show();

            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable throwable) {
            PartyPlannerLog.v(WHOAMI, "Exception on destroy!");
        }
    }


}
