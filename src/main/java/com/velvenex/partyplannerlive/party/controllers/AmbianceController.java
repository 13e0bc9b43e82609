package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetAmbianceJob;

public class AmbianceController extends Controller {

    /**
     * Built on the first getInstance call; later calls ignore their activity argument.
     */
    private static AmbianceController instance;

    public AmbianceController(Activity activity) {
        super(activity);
    }

    public static synchronized AmbianceController getInstance(Activity activity) {
        if(instance == null) {
            instance = new AmbianceController(activity);
        }
        return instance;
    }

    public void getMusicPlaylists() {
        // Returns at once; the job runs in the background on the shared JobManager.
        mJobManager.addJobInBackground(new GetAmbianceJob(activity));
    }
}
