/*
 * Base for the controllers. The constructor keeps the activity, initializes Backendless with the
 * app id, secret key and a version string from resources, and takes the application's shared
 * JobManager, on which subclasses queue their jobs.
 */
package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.backendless.Backendless;
import com.birbit.android.jobqueue.JobManager;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;

public class Controller {

    protected JobManager mJobManager;
    protected Activity activity;

    public Controller(Activity activity) {
        this.activity = activity;
        // Runs on each construction, so every new controller initializes Backendless again.
        Backendless.initApp(PartyPlannerApplication.getInstance(),
                PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY,
                PartyPlannerApplication.getInstance().getResources().getString(R.string.backendless_app_version));

        mJobManager = PartyPlannerApplication.getInstance().getJobManager();
    }

}
