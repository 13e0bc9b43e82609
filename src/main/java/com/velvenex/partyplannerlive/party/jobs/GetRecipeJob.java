/*
 * Fetches every recipe from the Backendless data store one page at a time, gathers them into a
 * single collection and posts a GetRecipeResultEvent on the default EventBus. onRun hands off to
 * basicPagingAsync, which sends the first find, and the callback then asks for each next page
 * itself. The job thread waits on a latch until the callback gets an empty page or a fault. On a
 * fault the kicked-out check runs and an empty event is posted.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.events.GetRecipeResultEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

public class GetRecipeJob extends KellogsJob {
	private static String WHOAMI = "GetRecipeJob";

	public GetRecipeJob(Activity activity) {
		super(activity);
	}

	@Override
	public void onRun() throws Throwable {
		basicPagingAsync(activity);
	}

	/**
	 * Loads every page of recipes and blocks until paging has finished.
	 * @param activity
     */
	private void basicPagingAsync(final Activity activity) throws InterruptedException {

		final BackendlessCollection<Recipe> backendlessCollection = new BackendlessCollection<Recipe>();
		final List<Recipe> list = new ArrayList<>();
		final long start = System.currentTimeMillis();
		// A count of one lets either the empty last page or the first fault release the waiting
		// job thread.
		final CountDownLatch latch = new CountDownLatch(1);
		AsyncCallback<BackendlessCollection<Recipe>> callback = new AsyncCallback<BackendlessCollection<Recipe>>() {
			// Lets the total count print only on the first page; later pages skip it.
			private boolean firstResponse = true;
			public void handleResponse(BackendlessCollection<Recipe> recipes) {
				if (firstResponse) {
					System.out.println("Total restaurants - " + recipes.getTotalObjects());
					firstResponse = false;
				}
				int loaded = recipes.getCurrentPage().size();
				System.out.println("Loaded " + loaded + " restaurants in the current page");
				list.addAll(recipes.getCurrentPage());
				// keep requesting pages until an empty one comes back
				if (loaded > 0)
					recipes.nextPage(this);
				else {
					latch.countDown();
					PartyPlannerLog.v(WHOAMI, "Getting Recipe success");
					// A new collection wraps the gathered list, so subscribers receive the recipes
					// from every page in one event.
					backendlessCollection.setData(list);
					EventBus.getDefault().post(new GetRecipeResultEvent(backendlessCollection));
				}
			}
			public void handleFault(BackendlessFault fault) {
				checkIfUserHasBeenKickedOut(fault, activity);
				PartyPlannerLog.v(WHOAMI, "Fail getting Recipe");
				EventBus.getDefault().post(new GetRecipeResultEvent());
				latch.countDown();
			}
		};
		BackendlessDataQuery dataQuery = new BackendlessDataQuery();
		// This query is local, so the page size of 100 set on the inherited dataQuery does not
		// apply here; 120 recipes, for example, arrive as pages of 50, 50 and 20, and then an
		// empty page ends the paging.
		dataQuery.setPageSize( 50 );
		Backendless.Data.of(Recipe.class).find(dataQuery, callback);
		// Blocks the job thread until the callback counts the latch down on an empty page or a
		// fault.
		latch.await();
		System.out.println("Total time (ms) - " + (System.currentTimeMillis() - start));
	}
	
}
