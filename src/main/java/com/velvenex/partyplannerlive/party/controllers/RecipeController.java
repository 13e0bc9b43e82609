package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetRecipeJob;

public class RecipeController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static RecipeController instance;

    public RecipeController(Activity activity) {
        super(activity);
    }

    public static synchronized RecipeController getInstance(Activity activity) {
        if(instance == null) {
            instance = new RecipeController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getRecipes() {
        // Returns immediately; the job is queued on the shared JobManager.
        mJobManager.addJobInBackground(new GetRecipeJob(activity));
    }
}
