package com.velvenex.partyplannerlive.login.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.events.CheckBackendlessErrorEvent;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerConstants;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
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

public class FacebookLoginActivity extends BaseLoginActivity {
    private CallbackManager mCallbackManager;
    private boolean isDoneProcessing;

    public static Intent makeIntent(Context context) {
        return new Intent(context, FacebookLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_facebook_login);

        LoginManager.getInstance().logOut();

        // Hide the Action Bar
        getSupportActionBar().hide();

        mCallbackManager = CallbackManager.Factory.create();

        // EventBus
        EventBus.getDefault().register(this);

        // Initialize the login process
        UserController.getInstance(getApplicationContext()).loginWithFacebook(this, mCallbackManager);

        // Close the QWERTY keyboard
        ViewUtils.hideKeyboard(this);
    }

    @Override
    public int getActivityLayout() {
        return R.id.facebook_login_layout;
    }

    @Subscribe
    public void onEvent(LoginAttemptedEvent loginAttempt) {
        if (loginAttempt.isSuccess()) {
            DataCache.getInstance().setUser(this, loginAttempt.getUser());

            // If we are a Facebook Login we need to go through the hoops to see if we have a Party associated with the
            // Facebook login
            if (loginAttempt.isFacebook()) {
                PartyPlannerLog.v("FacebookLoginActivity", "Successfully logged");

                getPartyList();
            }
        } else {
            setResult(PartyPlannerConstants.CANCEL);
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckBackendlessErrorEvent backendlessErrorEvent) {
        setResult(PartyPlannerConstants.NO_BACKENDLESS);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    private void getPartyList() {
        PartyController partyController = PartyController.getInstance(this);
        try {
            partyController.getPartyList();
        } catch (UserException ex) {
            // Return to Login Activity so we have access to log in functionality since we do not have a User we can
            // sync to with Backendless Databases
            startActivity(LoginActivity.makeIntent(this));
            finish();

        }
    }

    @Subscribe
    public void onEvent(GetPartyResultEvent partyResultEvent) {
        if (partyResultEvent.isSuccess()) {
            setResult(RESULT_OK);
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
                        startActivity(PartyOccasionActivity.makeIntent(getApplicationContext(),
                                false, true));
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

}
