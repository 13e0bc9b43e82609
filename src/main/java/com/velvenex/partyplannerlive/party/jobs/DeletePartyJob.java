/*
 * Deletes one Party record through the asynchronous Backendless remove call and reports the
 * outcome on the default EventBus as a DeletePartyResultEvent. onRun only issues the request; the
 * callback later posts true on a response or false on a fault, after first handing the fault and
 * the stored activity to checkIfUserHasBeenKickedOut.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.events.DeletePartyResultEvent;

import org.greenrobot.eventbus.EventBus;

public class DeletePartyJob extends KellogsJob {

    private static String WHOAMI = "DeletePartyJob";

    private Party mParty;

    public DeletePartyJob(Party party, Activity activity) {
        super(activity);
        mParty = party;
    }

    @Override
    public void onRun() throws Throwable {
        // The Long passed to handleResponse is not inspected; any response counts as a successful
        // delete.
        Backendless.Data.of(Party.class).remove(mParty, new AsyncCallback<Long>() {
            public void handleResponse(Long response) {
                PartyPlannerLog.v(WHOAMI, "Party deleted");
                EventBus.getDefault().post(new DeletePartyResultEvent(true));
            }

            public void handleFault(BackendlessFault fault) {
                checkIfUserHasBeenKickedOut(fault, activity);
                PartyPlannerLog.v(WHOAMI, "Party not deleted");
                EventBus.getDefault().post(new DeletePartyResultEvent(false));
            }
        });

    }

}
