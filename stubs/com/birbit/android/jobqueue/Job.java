// Stand-in for the priority job queue's Job (com.birbit.android.jobqueue, not served by any registry):
// the unit of background work that JobManager runs.
package com.birbit.android.jobqueue;

import android.content.Context;

public abstract class Job {

    final Params params;
    JobManager jobManager;
    long sequence;
    int runCount;

    protected Job(Params params) {
        this.params = params;
    }

    public abstract void onAdded();

    public abstract void onRun() throws Throwable;

    protected abstract void onCancel(int cancelReason);

    protected abstract RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount);

    public final Context getApplicationContext() {
        return jobManager.context.getApplicationContext();
    }
}
