/*
 * Requests Placecard records with the inherited dataQuery through an asynchronous Backendless find
 * and hands the result to subscribers as a GetPlacecardResultEvent on the default EventBus.
 * Because the find call returns immediately, onRun ends before the result exists; the success
 * callback wraps the collection, and the fault callback runs checkIfUserHasBeenKickedOut with the
 * activity before logging and posting a failed event.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Placecard;
import com.velvenex.partyplannerlive.party.events.GetPlacecardResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetPlaceCardJob extends KellogsJob {

    private static String WHOAMI = "GetPlaceCardJob";

    public GetPlaceCardJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {

        Backendless.Data.of(Placecard.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Placecard>>() {
                    public void handleResponse(BackendlessCollection<Placecard> response) {
                        PartyPlannerLog.v(WHOAMI, "Getting Placecard success");
                        EventBus.getDefault().post(new GetPlacecardResultEvent(response));
                    }

                    // Apart from that check, the fault's details go no further; neither the log
                    // line nor the event includes them.
                    public void handleFault(BackendlessFault fault) {
                        checkIfUserHasBeenKickedOut(fault, activity);
                        PartyPlannerLog.v(WHOAMI, "Fail getting Placecard");
                        EventBus.getDefault().post(new GetPlacecardResultEvent());
                    }
                });
    }
}
