/*
 * Fetches RecipeCategory records with the inherited dataQuery and broadcasts a
 * GetRecipeCategoryResultEvent on the default EventBus once Backendless answers. The find is
 * asynchronous, so onRun returns before either callback fires. A response becomes a successful
 * event with its collection, while a fault is first passed with the activity to
 * checkIfUserHasBeenKickedOut, then logged, then reported as a failed event with a null list.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.RecipeCategory;
import com.velvenex.partyplannerlive.party.events.GetRecipeCategoryResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetRecipeCategoriesJob extends KellogsJob {

    private static String WHOAMI = "GetRecipeCategoriesJob";

    public GetRecipeCategoriesJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {
        Backendless.Data.of(RecipeCategory.class).find(dataQuery, new AsyncCallback<BackendlessCollection<RecipeCategory>>() {
            // Logging comes before posting, so the log entry precedes any subscriber's handling.
            public void handleResponse(BackendlessCollection<RecipeCategory> response) {
                PartyPlannerLog.v(WHOAMI, "Getting RecipeCategory success");
                EventBus.getDefault().post(new GetRecipeCategoryResultEvent(response));
            }

            public void handleFault(BackendlessFault fault) {
                checkIfUserHasBeenKickedOut(fault,activity);
                PartyPlannerLog.v(WHOAMI, "Fail getting RecipeCategory");
                EventBus.getDefault().post(new GetRecipeCategoryResultEvent());
            }
        });
    }
}
