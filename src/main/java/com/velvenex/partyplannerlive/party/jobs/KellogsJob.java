package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.jobs.Priority;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.views.LoginActivity;

/**
 * Base class for all the jobs Common functions will be implemented here like
 * the retrying policy abstract onRun function should be implemented in all the
 * child classes
 * 
 * 
 */
public abstract class KellogsJob extends Job {
	/**
	 * Page size becomes 100 only when a connection was present at construction. Otherwise it keeps
	 * the library default.
	 */
	protected final BackendlessDataQuery dataQuery = new BackendlessDataQuery();
	protected Activity activity;
	private static final String USER_LOGGED_OUT_CODE = "3064";
	public KellogsJob(Activity activity) {
		// Every subclass shares the "party-list" group and single-instance id, so these jobs run
		// one at a time in the queue.
		super(new Params(Priority.HIGH).requireNetwork().groupBy("party-list")
				.singleInstanceBy("party-list"));
		if (CheckInternet.isPresent(activity)) {
			// Stays null when there is no connection at construction. checkIfUserHasBeenKickedOut
			// then skips the logout.
			this.activity = activity;
			dataQuery.setPageSize(100);
		}
	}

	@Override
	public void onAdded() {
	}

	@Override
	protected void onCancel(int cancelReason) {
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
			int runCount, int maxRunCount) {
		// Every throwable is retried, whatever runCount and maxRunCount are.
		return RetryConstraint.RETRY;
	}
	
	/**
	 * Did we receive a Kicked out user error? Handle it by logging the user out.
	 * @param fault
	 */
	public void checkIfUserHasBeenKickedOut(BackendlessFault fault, Activity activity){
		// Only the USER_LOGGED_OUT_CODE fault logs out. The activity must be non-null to show the
		// toast and navigate.
		if (USER_LOGGED_OUT_CODE.equals(fault.getCode()) && activity != null){
			Toast.makeText(activity, R.string.force_logout, Toast.LENGTH_LONG).show();
			// There was a user management error. 
			UserController userController = UserController.getInstance(activity);
			userController.logout();
			Intent intent = LoginActivity.makeIntent(activity);
			activity.startActivity(intent);
			// Finishing after starting the login screen leaves that screen in place of this one.
			activity.finish();
		}
	}
}
