/*
 * Loads Type records from Backendless through the shared dataQuery and reports them as a
 * GetTypeResultEvent on the default EventBus. A fault runs the kicked-out check and then posts an
 * empty event.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Type;
import com.velvenex.partyplannerlive.party.events.GetTypeResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetTypesJob extends KellogsJob {
	
	private static String WHOAMI = "GetTypesJob";
	
	public GetTypesJob(Activity activity) {
		super(activity);
	}

	@Override
	public void onRun() throws Throwable {
		// One find call only, with no paging, so subscribers get just the first page, sized 100
		// when a connection was present at construction.
		Backendless.Data.of(Type.class).find(dataQuery, 
				new AsyncCallback<BackendlessCollection<Type>>(){
					public void handleResponse(BackendlessCollection<Type> response)
					{
						PartyPlannerLog.v(WHOAMI, "Getting Type success");
						EventBus.getDefault().post(new GetTypeResultEvent(response));
					}
					public void handleFault( BackendlessFault fault )
					{
						checkIfUserHasBeenKickedOut(fault, activity);
						PartyPlannerLog.v(WHOAMI, "Fail getting Type");
						EventBus.getDefault().post(new GetTypeResultEvent());
					}
				});
	}
	
}
