/*
 * Runs the inherited dataQuery against the ColorScheme table asynchronously and turns the reply
 * into a GetColorSchemeResultEvent on the default EventBus. Nothing is returned from onRun;
 * results arrive only through the callback, which posts the collection on success or a no-argument
 * failure event on a fault.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.events.GetColorSchemeResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetColorSchemeJob extends KellogsJob {

    private static String WHOAMI = "GetColorSchemeJob";

    public GetColorSchemeJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {
        Backendless.Data.of(ColorScheme.class).find(dataQuery, new AsyncCallback<BackendlessCollection<ColorScheme>>() {
                    public void handleResponse(BackendlessCollection<ColorScheme> response) {
                        PartyPlannerLog.v(WHOAMI, "Getting Occasion success");
                        EventBus.getDefault().post(new GetColorSchemeResultEvent(response));
                    }

                    // The fault goes to checkIfUserHasBeenKickedOut with the job's activity before
                    // the failure event is posted, so that check is called before any subscriber
                    // is notified.
                    public void handleFault(BackendlessFault fault) {
                        checkIfUserHasBeenKickedOut(fault, activity);
                        PartyPlannerLog.v(WHOAMI, "Fail getting Occasion");
                        EventBus.getDefault().post(new GetColorSchemeResultEvent());
                    }
                });
    }
}
