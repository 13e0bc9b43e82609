package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetColorSchemeJob;

public class ColorSchemeController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static ColorSchemeController instance;

    public ColorSchemeController(Activity activity) {
        super(activity);
    }

    public static synchronized ColorSchemeController getInstance(Activity activity) {
        if(instance == null) {
            instance = new ColorSchemeController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getColorSchemes() {
        // Returns at once; the job runs in the background on the shared JobManager.
        mJobManager.addJobInBackground(new GetColorSchemeJob(activity));
    }

}
