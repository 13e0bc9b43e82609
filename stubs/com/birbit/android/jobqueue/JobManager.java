// Stand-in for the priority job queue's JobManager (com.birbit.android.jobqueue, not served by any registry):
// runs added jobs on background threads, higher priority first (then in the order added), one at a time within
// a group, only while a network is up for jobs that require one. A job whose single-instance id is already
// waiting is dropped. A job that throws is run again while it answers RETRY, up to MAX_RUN_COUNT runs, then
// cancelled.
package com.birbit.android.jobqueue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps waiting jobs only in memory, so they are lost when the process ends, whereas the library
 * can persist jobs to survive a restart.
 */
public class JobManager {

    private static final int WORKER_COUNT = 3;
    private static final int MAX_RUN_COUNT = 20;
    private static final int CANCEL_REASON_REACHED_RETRY_LIMIT = 1;
    private static final long NETWORK_RECHECK_MS = 1000;

    final Context context;
    private final ConnectivityManager connectivityManager;
    private final List<Job> waiting = new ArrayList<>();
    private final Set<String> runningGroups = new HashSet<>();
    private long nextSequence;

    public JobManager(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int i = 0; i < WORKER_COUNT; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "JobManager-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * A job whose single-instance id is already waiting is silently dropped, without onAdded or
     * onCancel, whereas the library cancels such a job through onCancel.
     */
    public void addJobInBackground(Job job) {
        synchronized (waiting) {
            String singleId = job.params.singleInstanceId;
            if (singleId != null) {
                for (Job other : waiting) {
                    if (singleId.equals(other.params.singleInstanceId)) {
                        return;
                    }
                }
            }
            job.jobManager = this;
            job.sequence = nextSequence++;
            job.onAdded();
            waiting.add(job);
            waiting.notifyAll();
        }
    }

    private void work() {
        while (true) {
            Job job;
            try {
                job = takeNext();
            } catch (InterruptedException e) {
                return;
            }
            try {
                run(job);
            } finally {
                synchronized (waiting) {
                    if (job.params.groupId != null) {
                        runningGroups.remove(job.params.groupId);
                    }
                    waiting.notifyAll();
                }
            }
        }
    }

    private Job takeNext() throws InterruptedException {
        synchronized (waiting) {
            while (true) {
                Job best = null;
                boolean waitsForNetwork = false;
                for (Job job : waiting) {
                    if (job.params.groupId != null && runningGroups.contains(job.params.groupId)) {
                        continue;
                    }
                    if (job.params.requiresNetwork && !isNetworkUp()) {
                        waitsForNetwork = true;
                        continue;
                    }
                    if (best == null || job.params.priority > best.params.priority
                            || (job.params.priority == best.params.priority && job.sequence < best.sequence)) {
                        best = job;
                    }
                }
                if (best != null) {
                    waiting.remove(best);
                    if (best.params.groupId != null) {
                        runningGroups.add(best.params.groupId);
                    }
                    return best;
                }
                if (waitsForNetwork) {
                    waiting.wait(NETWORK_RECHECK_MS);
                } else {
                    waiting.wait();
                }
            }
        }
    }

    private void run(Job job) {
        job.runCount++;
        try {
            job.onRun();
        } catch (Throwable throwable) {
            RetryConstraint constraint = job.shouldReRunOnThrowable(throwable, job.runCount, MAX_RUN_COUNT);
            if (constraint == RetryConstraint.RETRY && job.runCount < MAX_RUN_COUNT) {
                synchronized (waiting) {
                    waiting.add(job);
                }
            } else {
                job.onCancel(CANCEL_REASON_REACHED_RETRY_LIMIT);
            }
        }
    }

    private boolean isNetworkUp() {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
