package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetStylesJob;

public class StyleController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static StyleController instance;

    public StyleController(Activity activity) {
        super(activity);
    }

    public static synchronized StyleController getInstance(Activity activity) {
        if(instance == null) {
            instance = new StyleController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getStyles() {
        // Returns immediately; the job is queued on the shared JobManager.
        mJobManager.addJobInBackground(new GetStylesJob(activity));
    }
}
