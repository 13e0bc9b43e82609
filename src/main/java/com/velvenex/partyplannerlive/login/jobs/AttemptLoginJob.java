/*
 * Logs in with email and password against Backendless and reports the result as a
 * LoginAttemptedEvent. A valid session for the same email is reused without a new login, and a
 * session for another account is logged out first. After a successful login the user record is
 * tagged with device id and language, the email is remembered in shared preferences, and success
 * is posted with the user.
 */
package com.velvenex.partyplannerlive.login.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.Messaging;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.async.callback.BackendlessCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.exceptions.BackendlessFault;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.velvenex.partyplannerlive.common.jobs.CheckBackendless;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.jobs.Priority;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.events.LoginAttemptedEvent;
import com.velvenex.partyplannerlive.login.models.User;

import org.greenrobot.eventbus.EventBus;

public class AttemptLoginJob extends Job {

    private static String WHOAMI = "AttemptLoginJob";

    private User mUser;

    public AttemptLoginJob(User user) {
        // Shares the "login-flow" group and single-instance id with the other login jobs, so they
        // run one after another.
        super(new Params(Priority.HIGH).requireNetwork().groupBy("login-flow").singleInstanceBy("login-flow"));
        mUser = user;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        PartyPlannerLog.v(WHOAMI, "trying to login: " + mUser.getEmail());
        if (CheckInternet.isPresent(getApplicationContext()) && CheckBackendless.isOk()) {
            // isValidLogin and findById run synchronously on the job thread, so this check
            // finishes before any new login starts.
            if (Backendless.UserService.isValidLogin()){
                PartyPlannerLog.v(WHOAMI, "The user seems to be previously logged");
                String userId = Backendless.UserService.loggedInUser();
                BackendlessUser backendlessUser = Backendless.UserService.findById(userId);
                // If the stored user id no longer resolves to a user, the code falls through to a
                // fresh login.
                if (backendlessUser != null) {
                    if (mUser.getEmail().equals(backendlessUser.getEmail())) {
                        PartyPlannerLog.v(WHOAMI, "Confirmed, the user is already logged");
                        User user = new User(backendlessUser);
                        EventBus.getDefault().post(new LoginAttemptedEvent(true, user));
                        // Returning here skips the network login entirely, so the preferences are
                        // not rewritten.
                        return;
                    } else {
                        PartyPlannerLog.v(WHOAMI, "There's a user logged but it's not the same I'm trying to log in.");
                        Backendless.UserService.logout();
                    }
                }
            }
            // Asynchronous; the final true keeps the session across restarts, which is what the
            // isValidLogin branch above detects on a later run.
            Backendless.UserService.login(mUser.getEmail(), mUser.getPassword(), new AsyncCallback<BackendlessUser>() {
                @Override
                public void handleResponse(BackendlessUser backendlessUser) {
                    PartyPlannerLog.v(WHOAMI, "Successfully logged");
                    backendlessUser.setProperty("deviceId", Messaging.DEVICE_ID);
                    backendlessUser.setProperty("language",
                            (ViewUtils.isSpanish() ? "es" : "en"));
                    Backendless.UserService.setCurrentUser(backendlessUser);
                    // Catches exceptions thrown while starting the update, so a failure there
                    // cannot stop the success event.
                    try {
                        // The update runs asynchronously and its result is only logged; the
                        // success event below is posted without waiting for it.
                        Backendless.UserService.update(backendlessUser, new BackendlessCallback<BackendlessUser>() {
                            @Override
                            public void handleResponse(BackendlessUser response) {
                                Log.d("DEVTAG", "BackendlessUser: " + response.toString());
                            }

                            @Override
                            public void handleFault(BackendlessFault fault) {
                                Log.d("DEVTAG", "BackendlessFault: " + fault.toString());
                            }
                        });
                    } catch (BackendlessException e) {
                        Log.d("DEVTAG", "BackendlessException: " + e.getLocalizedMessage());
                    }
                    User user = new User(backendlessUser);


                    // Stores the email under "username" in the private preferences named after the
                    // package and deletes any "password" entry, so only the address remains.
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("username", mUser.getEmail()).apply();
                    sharedPreferences.edit().remove("password").apply();

                    EventBus.getDefault().post(new LoginAttemptedEvent(true, user));
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    // Failure carries no user, so getUser returns null for subscribers.
                    PartyPlannerLog.v(WHOAMI, backendlessFault.getMessage());
                    EventBus.getDefault().post(new LoginAttemptedEvent(false));
                }
            }, true);

        }
    }

    @Override
    protected void onCancel(int cancelReason) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable from onRun reruns the job within the queue's run limit; faults reported
        // through the callback do not throw and are not retried.
        return RetryConstraint.RETRY;
    }
}
