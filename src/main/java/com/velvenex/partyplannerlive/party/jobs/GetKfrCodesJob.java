/*
 * Fetches KFRCode rows through an asynchronous Backendless find using the inherited dataQuery,
 * then posts a GetKfrCodesResultEvent on the default EventBus from the callback. A response yields
 * a successful event carrying the collection; a fault is given to checkIfUserHasBeenKickedOut
 * along with the activity, logged, and answered with the no-argument event whose isSuccess is
 * false.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.KFRCode;
import com.velvenex.partyplannerlive.party.events.GetKfrCodesResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetKfrCodesJob extends KellogsJob {

    private static String WHOAMI = "GetAmbianceJob";

    public GetKfrCodesJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {

        Backendless.Data.of(KFRCode.class).find(dataQuery, new AsyncCallback<BackendlessCollection<KFRCode>>() {
            public void handleResponse(BackendlessCollection<KFRCode> response) {
                PartyPlannerLog.v(WHOAMI, "Getting KFRCode success");
                EventBus.getDefault().post(new GetKfrCodesResultEvent(response));
            }

            // Only the fact of failure is forwarded; the fault itself is not put in the event, so
            // subscribers see just isSuccess false.
            public void handleFault(BackendlessFault fault) {
                checkIfUserHasBeenKickedOut(fault,activity);
                PartyPlannerLog.v(WHOAMI, "Fail getting KFRCode");
                EventBus.getDefault().post(new GetKfrCodesResultEvent());
            }
        });
    }
}
