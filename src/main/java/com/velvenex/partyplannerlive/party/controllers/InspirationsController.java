package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetInspirationsJob;

public class InspirationsController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static InspirationsController instance;

    public InspirationsController(Activity activity) {
        super(activity);
    }

    public static synchronized InspirationsController getInstance(Activity activity) {
        if(instance == null) {
            instance = new InspirationsController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getInspirations() {
        // Returns at once; the job runs in the background on the shared JobManager.
        mJobManager.addJobInBackground(new GetInspirationsJob(activity));
    }
}
