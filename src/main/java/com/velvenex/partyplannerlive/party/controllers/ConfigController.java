package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetConfigJob;

public class ConfigController extends Controller {


    /**
     * Built on the first getInstance call; later calls ignore their activity argument.
     */
    private static ConfigController instance;

    public ConfigController(Activity activity) {
        super(activity);
    }

    public static synchronized ConfigController getInstance(Activity activity) {
        if(instance == null) {
            instance = new ConfigController(activity);
        }
        return instance;
    }

    public void getConfig() {
        // Returns immediately; the job is queued on the shared JobManager.
        mJobManager.addJobInBackground(new GetConfigJob(activity));
    }
}
