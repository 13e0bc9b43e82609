/*
 * Loads Moodboard records using the inherited dataQuery and publishes them as a
 * GetInspirationsResultEvent on the default EventBus. The Backendless find is asynchronous, so
 * onRun finishes before either callback; success wraps the returned collection, while a fault is
 * handed to checkIfUserHasBeenKickedOut with the activity and then answered with a failed event
 * holding no list.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.events.GetInspirationsResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetInspirationsJob extends KellogsJob {

    private static String WHOAMI = "GetInspirationsJob";

    public GetInspirationsJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {

        Backendless.Data.of(Moodboard.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Moodboard>>() {
                    // The response collection is passed on unchanged; any filtering or paging
                    // comes from how dataQuery was set up before onRun.
                    public void handleResponse(BackendlessCollection<Moodboard> response) {
                        PartyPlannerLog.v(WHOAMI, "Getting Inspirations success");
                        EventBus.getDefault().post(new GetInspirationsResultEvent(response));
                    }

                    public void handleFault(BackendlessFault fault) {
                        checkIfUserHasBeenKickedOut(fault, activity);
                        PartyPlannerLog.v(WHOAMI, "Fail getting Inspirations");
                        EventBus.getDefault().post(new GetInspirationsResultEvent());
                    }
                });
    }
}
