package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.party.jobs.GetRecipeCategoriesJob;

public class RecipeCategoryController extends Controller {

    /**
     * Built on the first getInstance call; each call makes its activity the one jobs are built with.
     */
    private static RecipeCategoryController instance;

    public RecipeCategoryController(Activity activity) {
        super(activity);
    }

    public static synchronized RecipeCategoryController getInstance(Activity activity) {
        if(instance == null) {
            instance = new RecipeCategoryController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void getRecipeCategories() {
        // Returns at once; the job runs in the background on the shared JobManager.
        mJobManager.addJobInBackground(new GetRecipeCategoriesJob(activity));
    }
}
