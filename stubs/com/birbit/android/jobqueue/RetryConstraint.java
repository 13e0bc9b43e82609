// Stand-in for the priority job queue's RetryConstraint (com.birbit.android.jobqueue, not served by any registry):
// the answer a job gives when its run threw.
package com.birbit.android.jobqueue;

public class RetryConstraint {

    public static final RetryConstraint RETRY = new RetryConstraint();

    private RetryConstraint() {
    }
}
