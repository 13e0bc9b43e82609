/*
 * Queries the Config collection with the inherited dataQuery through the asynchronous Backendless
 * find; the outcome reaches the rest of the app only as a GetConfigResultEvent posted on the
 * default EventBus. A response posts the fetched collection as a successful event; a fault first
 * passes through checkIfUserHasBeenKickedOut with the activity, is logged, and then posts the
 * empty, failed event.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Config;
import com.velvenex.partyplannerlive.party.events.GetConfigResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * This Job executes the Backendless query for the Config collection.
 */
public class GetConfigJob extends KellogsJob {

    private static String WHOAMI = "GetConfigJob";

    public GetConfigJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {

        // find returns at once and both callbacks run later, so code placed after this call cannot
        // rely on the result.
        Backendless.Data.of(Config.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Config>>() {
                    public void handleResponse(BackendlessCollection<Config> response) {
                        PartyPlannerLog.v(WHOAMI, "Getting Config success");
                        EventBus.getDefault().post(new GetConfigResultEvent(response));
                    }

                    public void handleFault(BackendlessFault fault) {
                        checkIfUserHasBeenKickedOut(fault,activity);
                        PartyPlannerLog.v(WHOAMI, "Fail getting Config");
                        EventBus.getDefault().post(new GetConfigResultEvent());
                    }
                });
    }
}
