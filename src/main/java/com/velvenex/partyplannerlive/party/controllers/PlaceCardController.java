package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetPlaceCardJob;

public class PlaceCardController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static PlaceCardController instance;

    public PlaceCardController(Activity activity) {
        super(activity);
    }

    public static synchronized PlaceCardController getInstance(Activity activity) {
        if(instance == null) {
            instance = new PlaceCardController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getPlaceCards() {
        // Returns at once; the job runs in the background on the shared JobManager.
        mJobManager.addJobInBackground(new GetPlaceCardJob(activity));
    }
}
