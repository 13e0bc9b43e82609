package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetOccasionJob;

public class OccasionController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static OccasionController instance;

    public OccasionController(Activity activity) {
        super(activity);
    }

    public static synchronized OccasionController getInstance(Activity activity) {
        if(instance == null) {
            instance = new OccasionController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getOccasions() {
        // Returns at once; the job runs in the background on the shared JobManager.
        mJobManager.addJobInBackground(new GetOccasionJob(activity));
    }
}
