/*
 * Registers a new Backendless account and immediately logs it in, reporting either outcome as a
 * UserCreatedEvent. Both calls run synchronously on the job thread, so the login starts only after
 * registration returns without throwing. On success the email is remembered in shared preferences
 * and the created user is posted.
 */
package com.velvenex.partyplannerlive.login.jobs;

import android.content.Context;
import android.content.SharedPreferences;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.Messaging;
import com.backendless.exceptions.BackendlessException;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.velvenex.partyplannerlive.common.jobs.CheckBackendless;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.jobs.Priority;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.events.UserCreatedEvent;
import com.velvenex.partyplannerlive.login.models.User;

import org.greenrobot.eventbus.EventBus;

public class CreateUserJob extends Job {


    private static String WHOAMI = "CreateUserJob";

    private User mUser;
    private Context context;

    public CreateUserJob(Context context, User user) {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("login-flow").singleInstanceBy("login-flow"));
        mUser = user;
        this.context = context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        PartyPlannerLog.v(WHOAMI, "trying to create: " + mUser.getEmail());
        if (CheckInternet.isPresent(getApplicationContext()) && CheckBackendless.isOk()) {
            try {
                // Tags the user with the device id and a language code: "es" when ViewUtils
                // reports Spanish, "en" otherwise.
                mUser.toBackendlessUser().setProperty("deviceId", Messaging.DEVICE_ID);
                mUser.toBackendlessUser().setProperty("language",
                        (ViewUtils.isSpanish() ? "es" : "en"));
                Backendless.UserService.register(mUser.toBackendlessUser());
                // The true argument keeps the new session logged in after restarts.
                BackendlessUser resultUser = Backendless.UserService.login(mUser.getEmail(), mUser.getPassword(), true);
                if (resultUser != null) {
                    String userString = Backendless.UserService.CurrentUser().toString();
                    PartyPlannerLog.v(WHOAMI, resultUser.getEmail() + " successfully created: " + userString);
                    User user = new User(resultUser);

                    // Same preference handling as email login: the email is kept as "username" and
                    // any "password" entry is deleted.
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("username", mUser.getEmail()).apply();
                    sharedPreferences.edit().remove("password").apply();

                    EventBus.getDefault().post(new UserCreatedEvent(true, user));
                } else {
                    UserCreatedEvent event = new UserCreatedEvent(false);
                    EventBus.getDefault().post(event);
                }
            } catch (BackendlessException ex) {
                UserCreatedEvent event = new UserCreatedEvent(false);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Only throwables that escape onRun lead to a rerun.
        return RetryConstraint.RETRY;
    }
}
