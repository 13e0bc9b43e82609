/*
 * Fetches MusicPlaylist rows with the inherited dataQuery through an asynchronous Backendless find
 * and broadcasts a GetAmbianceResultEvent on the default EventBus. onRun returns once the request
 * is sent, and the callback decides the event: the response collection on success, or the empty,
 * failed event on a fault after checkIfUserHasBeenKickedOut receives the fault and the activity.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.MusicPlaylist;
import com.velvenex.partyplannerlive.party.events.GetAmbianceResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * This Job executes the Backendless query for the MusicPlaylist (ambiance).
 */
public class GetAmbianceJob extends KellogsJob {

    private static String WHOAMI = "GetAmbianceJob";

    public GetAmbianceJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {

        Backendless.Data.of(MusicPlaylist.class).find(dataQuery, new AsyncCallback<BackendlessCollection<MusicPlaylist>>() {
            public void handleResponse(BackendlessCollection<MusicPlaylist> response) {
                PartyPlannerLog.v(WHOAMI, "Getting MusicPlaylist success");
                EventBus.getDefault().post(new GetAmbianceResultEvent(response));
            }

            // Posting on a fault as well as on success means a subscriber hears back either way;
            // it must check isSuccess before reading the list.
            public void handleFault(BackendlessFault fault) {
                checkIfUserHasBeenKickedOut(fault, activity);
                PartyPlannerLog.v(WHOAMI, "Fail getting MusicPlaylist");
                EventBus.getDefault().post(new GetAmbianceResultEvent());
            }
        });
    }
}
