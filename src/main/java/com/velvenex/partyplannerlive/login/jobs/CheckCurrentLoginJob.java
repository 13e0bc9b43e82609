/*
 * Asks Backendless whether the stored session is still valid and posts the answer as a bare
 * Boolean on the event bus, so subscribers for Boolean receive true or false.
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

import org.greenrobot.eventbus.EventBus;

public class CheckCurrentLoginJob extends Job {


    public CheckCurrentLoginJob() {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("login-flow").singleInstanceBy("login-flow"));

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // If connectivity or the backend check fails, nothing is posted.
        if (CheckInternet.isPresent(getApplicationContext()) && CheckBackendless.isOk()) {
                Backendless.UserService.isValidLogin(new AsyncCallback<Boolean>() {
                    @Override
                    public void handleResponse(Boolean isValid) {
                        EventBus.getDefault().post(isValid);
                    }
                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        // A fault is reported as false, the same as an invalid session.
                        EventBus.getDefault().post(false);
                    }
                });
            }
    }

    @Override
    protected void onCancel(int cancelReason) {
        // Posting false on cancel still gives waiting subscribers an answer, for example when the
        // queue drops this job because another login-flow job is pending.
        EventBus.getDefault().post(false);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.RETRY;
    }
}
