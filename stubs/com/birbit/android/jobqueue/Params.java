// Stand-in for the priority job queue's Params (com.birbit.android.jobqueue, not served by any registry):
// what a job asks of the queue: its priority, whether it needs a network, its group and its single-instance id.
package com.birbit.android.jobqueue;

public class Params {

    final int priority;
    boolean requiresNetwork;
    String groupId;
    String singleInstanceId;

    public Params(int priority) {
        this.priority = priority;
    }

    public Params requireNetwork() {
        requiresNetwork = true;
        return this;
    }

    public Params groupBy(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public Params singleInstanceBy(String singleInstanceId) {
        this.singleInstanceId = singleInstanceId;
        return this;
    }
}
