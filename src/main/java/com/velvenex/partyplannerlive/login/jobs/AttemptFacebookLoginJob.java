/*
 * Logs the user in through the Facebook SDK via Backendless and reports the outcome as a
 * LoginAttemptedEvent flagged as Facebook. onRun runs on the job queue, checks connectivity and
 * the backend, then starts an asynchronous login. Its callback posts success with the mapped user,
 * or failure without one. The job keeps the calling Activity and the Facebook CallbackManager
 * because the SDK login call takes both.
 */
package com.velvenex.partyplannerlive.login.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.facebook.CallbackManager;
import com.velvenex.partyplannerlive.common.jobs.CheckBackendless;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.jobs.Priority;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.login.events.LoginAttemptedEvent;
import com.velvenex.partyplannerlive.login.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AttemptFacebookLoginJob extends Job {
    private static String WHOAMI = "AttemptLoginJob";

    private Activity mContext;
    private CallbackManager mCallbackManager;

    public AttemptFacebookLoginJob(Activity context, CallbackManager callbackManager) {
        // Jobs grouped as "login-flow" run one at a time, and singleInstanceBy lets the queue drop
        // a newly added login-flow job while another is still waiting, so repeated taps do not
        // stack logins.
        super(new Params(Priority.HIGH).requireNetwork().groupBy("login-flow").singleInstanceBy("login-flow"));
        mContext = context;
        mCallbackManager = callbackManager;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        PartyPlannerLog.v(WHOAMI, "trying to login user with Facebook");
        // When either check fails the job ends without posting any event.
        if (CheckInternet.isPresent(getApplicationContext()) && CheckBackendless.isOk()) {
            // Maps Facebook profile fields to Backendless user properties; for example, first_name
            // is stored as firstName.
            Map<String, String> facebookFieldMappings = new HashMap<>();
            facebookFieldMappings.put("id", "facebookId");
            facebookFieldMappings.put("email", "email");
            facebookFieldMappings.put("first_name", "firstName");
            facebookFieldMappings.put("last_name", "lastName");

            List<String> permissions = new ArrayList<>();
            permissions.add("email");
            permissions.add("public_profile");

            // The trailing true keeps the session logged in across app launches.
            Backendless.UserService.loginWithFacebookSdk(mContext, facebookFieldMappings, permissions, mCallbackManager, new AsyncCallback<BackendlessUser>() {
                @Override
                public void handleResponse(BackendlessUser loggedInUser) {
                    PartyPlannerLog.v(WHOAMI, "Successfully logged with Facebook!");
                    User user = new User(loggedInUser);

                    EventBus.getDefault().post(new LoginAttemptedEvent(true, user, true));
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    PartyPlannerLog.v(WHOAMI, backendlessFault.getMessage());
                    EventBus.getDefault().post(new LoginAttemptedEvent(false, true));
                }
            }, true);
        }

    }

    @Override
    protected void onCancel(int cancelReason) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable from onRun asks the queue to run the job again, within its run limit.
        return RetryConstraint.RETRY;
    }

}
