/*
 * Retrieves Occasion rows by passing the inherited dataQuery to the asynchronous Backendless find,
 * and reports through the default EventBus rather than a return value. The callback posts a
 * GetOccasionResultEvent holding the collection on success; on a fault it calls
 * checkIfUserHasBeenKickedOut with the fault and the activity, logs, and posts the failed event.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.events.GetOccasionResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetOccasionJob extends KellogsJob {

    private static String WHOAMI = "GetOccasionJob";

    public GetOccasionJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {

        Backendless.Data.of(Occasion.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Occasion>>() {
                    // A successful response can still hold zero Occasion rows; that case posts a
                    // successful event, not a failure.
                    public void handleResponse(BackendlessCollection<Occasion> response) {
                        PartyPlannerLog.v(WHOAMI, "Getting Occasion success");
                        EventBus.getDefault().post(new GetOccasionResultEvent(response));
                    }

                    public void handleFault(BackendlessFault fault) {
                        checkIfUserHasBeenKickedOut(fault, activity);
                        PartyPlannerLog.v(WHOAMI, "Fail getting Occasion");
                        EventBus.getDefault().post(new GetOccasionResultEvent());
                    }
                });
    }
}
