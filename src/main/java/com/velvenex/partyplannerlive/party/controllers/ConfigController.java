package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetConfigJob;

public class ConfigController extends Controller {


    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static ConfigController instance;

    public ConfigController(Activity activity) {
        super(activity);
    }

    public static synchronized ConfigController getInstance(Activity activity) {
        if(instance == null) {
            instance = new ConfigController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getConfig() {
        // Returns immediately; the job is queued on the shared JobManager.
        mJobManager.addJobInBackground(new GetConfigJob(activity));
    }
}
