package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetTypesJob;

public class TypeController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static TypeController instance;

    public TypeController(Activity activity) {
        super(activity);
    }

    public static synchronized TypeController getInstance(Activity activity) {
        if(instance == null) {
            instance = new TypeController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getTypes() {
        // Returns immediately; the job is queued on the shared JobManager.
        mJobManager.addJobInBackground(new GetTypesJob(activity));
    }
}
