/*
 * Logs the current user out of Backendless from the job queue. The job runs only once a network is
 * present, and it skips the logout call when the connection has since dropped or Backendless has
 * no application id. Jobs that share the "login-flow" group run one after another, so this logout
 * does not overlap another job in that group.
 */
package com.velvenex.partyplannerlive.login.jobs;

import com.backendless.Backendless;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.velvenex.partyplannerlive.common.jobs.CheckBackendless;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.jobs.Priority;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;

public class LogoutJob extends Job {

    private static String WHOAMI = "LogoutJob";

    public LogoutJob() {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("login-flow").singleInstanceBy("login-flow"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        PartyPlannerLog.v(WHOAMI, "trying to logout");
        // This check happens again at run time because the network can drop between queueing and
        // running. When either check fails, the job ends without logging out and without a retry.
        if (CheckInternet.isPresent(getApplicationContext()) && CheckBackendless.isOk()) {
            Backendless.UserService.logout();
            PartyPlannerLog.v(WHOAMI, "logged out");
        }
    }

    @Override
    protected void onCancel(int cancelReason) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable from the logout leads to another run, up to the maximum run count that the
        // queue passes in.
        return RetryConstraint.RETRY;
    }
}
