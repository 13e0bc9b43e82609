/*
 * Asks Backendless for Style records with the inherited dataQuery and posts a GetStyleResultEvent
 * on the default EventBus. On success the event holds the response; on a fault the kicked-out
 * check runs first and the event is empty.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Style;
import com.velvenex.partyplannerlive.party.events.GetStyleResultEvent;

import org.greenrobot.eventbus.EventBus;

public class GetStylesJob extends KellogsJob {
	
	private static String WHOAMI = "GetStylesJob";
	
	public GetStylesJob(Activity activity) {
		super(activity);
	}

	@Override
	public void onRun() throws Throwable {
		// Only the single page this query returns is passed on, at most 100 styles when the base
		// constructor saw a connection; no further pages are requested.
		Backendless.Data.of(Style.class).find(dataQuery,
				new AsyncCallback<BackendlessCollection<Style>>(){
					public void handleResponse( BackendlessCollection<Style> response )
					{
						PartyPlannerLog.v(WHOAMI, "Getting Style success");
						EventBus.getDefault().post(new GetStyleResultEvent(response));
					}
					public void handleFault( BackendlessFault fault )
					{
						checkIfUserHasBeenKickedOut(fault, activity);
						PartyPlannerLog.v(WHOAMI, "Fail getting Style");
						EventBus.getDefault().post(new GetStyleResultEvent());
					}
				});
	}
	
}
