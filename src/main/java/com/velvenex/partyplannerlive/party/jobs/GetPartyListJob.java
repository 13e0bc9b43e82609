/*
 * Loads the parties owned by the user held in DataCache and publishes them as a
 * GetPartyResultEvent on the default EventBus. onRun first narrows the inherited dataQuery with a
 * where clause built from that user's objectId, then issues an asynchronous Backendless find. The
 * callback posts the collection on success, or on a fault calls checkIfUserHasBeenKickedOut with
 * the activity, logs the fault text and posts the failed event.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.events.GetPartyResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * This Job executes the Backendless query for the Party collection.
 */
public class GetPartyListJob extends KellogsJob {

    private static String WHOAMI = "GetPartyListJob";

    public GetPartyListJob(Activity activity) {
        super(activity);
    }

    @Override
    public void onRun() throws Throwable {

        // Only the parties owned by the current user
        dataQuery.setWhereClause("ownerId = '" + DataCache.getInstance().getUser(PartyPlannerApplication.getInstance()).toBackendlessUser().getObjectId() + "'");

        // The where clause must be set before this call, since find sends dataQuery as it stands;
        // for an objectId of abc the clause reads ownerId = 'abc'.
        Backendless.Data.of(Party.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Party>>() {
                    public void handleResponse(BackendlessCollection<Party> response) {
                        PartyPlannerLog.v(WHOAMI, "Getting Party success");
                        EventBus.getDefault().post(new GetPartyResultEvent(response));
                    }

                    public void handleFault(BackendlessFault fault) {
                        checkIfUserHasBeenKickedOut(fault, activity);
                        PartyPlannerLog.v(WHOAMI, "Fail getting Party due to: " + fault.toString());
                        EventBus.getDefault().post(new GetPartyResultEvent());
                    }
                });

    }
}
