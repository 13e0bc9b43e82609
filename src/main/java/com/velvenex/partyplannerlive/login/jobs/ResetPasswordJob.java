/*
 * Asks Backendless to start password recovery for the user's email and posts the outcome as a
 * ResetPasswordEvent carrying only a success flag. The request is asynchronous: onRun returns once
 * it is sent, and the callback later posts true or false.
 */
package com.velvenex.partyplannerlive.login.jobs;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.velvenex.partyplannerlive.common.jobs.CheckBackendless;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.jobs.Priority;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.login.events.ResetPasswordEvent;
import com.velvenex.partyplannerlive.login.models.User;

import org.greenrobot.eventbus.EventBus;

public class ResetPasswordJob extends Job {

    private static String WHOAMI = "ResetPasswordJob";

    private User mUser;

    public ResetPasswordJob(User user) {
        // Runs in the shared "login-flow" group, so it waits behind any login or sign-up job
        // already running.
        super(new Params(Priority.HIGH).requireNetwork().groupBy("login-flow").singleInstanceBy("login-flow"));
        mUser = user;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        PartyPlannerLog.v(WHOAMI, "trying to reset pass for: " + mUser.getEmail());
        // No event is posted when the connectivity or backend check fails.
        if (CheckInternet.isPresent(getApplicationContext()) && CheckBackendless.isOk()) {
            // Only the email is used; the password held in the user is ignored here.
            Backendless.UserService.restorePassword(mUser.getEmail(), new AsyncCallback<Void>() {
                @Override
                public void handleResponse(Void aVoid) {
                    PartyPlannerLog.v(WHOAMI, mUser.getEmail() + "password reset successfully");
                    EventBus.getDefault().post(new ResetPasswordEvent(true));
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    PartyPlannerLog.v(WHOAMI, mUser.getEmail() + "password reset not successfully");
                    EventBus.getDefault().post(new ResetPasswordEvent(false));
                }
            });

        }
    }

    @Override
    protected void onCancel(int cancelReason) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Reruns after any throwable that escapes onRun; callback faults are reported as false
        // instead.
        return RetryConstraint.RETRY;
    }
}
