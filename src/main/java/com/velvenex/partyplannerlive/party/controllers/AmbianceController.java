package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetAmbianceJob;

public class AmbianceController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static AmbianceController instance;

    public AmbianceController(Activity activity) {
        super(activity);
    }

    public static synchronized AmbianceController getInstance(Activity activity) {
        if(instance == null) {
            instance = new AmbianceController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getMusicPlaylists() {
        // Returns at once; the job runs in the background on the shared JobManager.
        mJobManager.addJobInBackground(new GetAmbianceJob(activity));
    }
}
