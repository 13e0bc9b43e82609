package com.velvenex.partyplannerlive.login.controllers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.backendless.Backendless;
import com.birbit.android.jobqueue.JobManager;
import com.facebook.CallbackManager;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.login.jobs.AttemptFacebookLoginJob;
import com.velvenex.partyplannerlive.login.jobs.AttemptLoginJob;
import com.velvenex.partyplannerlive.login.jobs.CreateUserJob;
import com.velvenex.partyplannerlive.login.jobs.LogoutJob;
import com.velvenex.partyplannerlive.login.jobs.ResetPasswordJob;
import com.velvenex.partyplannerlive.login.models.User;
import com.velvenex.partyplannerlive.login.models.UserException;

/**
 * A class incharge of user controls, added to a queue in a back ground thread.
 */
public class UserController {
    private static String WHOAMI = "UserController";
    private JobManager mJobManager;
    private static UserController instance = null;
    private Context mContext;

    public UserController(Context context) {
        // Every construction initialises Backendless again. getInstance limits this to its first
        // call.
        Backendless.initApp(context, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY, context.getResources().getString(R.string.backendless_app_version));
        mJobManager = PartyPlannerApplication.getInstance().getJobManager();
        mContext = context;
    }

    /**
     * Returns the shared controller, creating it on first use.
     */
    public static synchronized UserController getInstance(Context context) {
        // Each caller's context becomes the one the controller works with, so a destroyed screen
        // is not kept.
        if (instance == null) {
            instance = new UserController(context);
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * Create a new user
     *
     * @throws UserException
     */
    public void createUser(String firstName, String lastName, String email, String password) throws UserException {
        // When isPresent returns false, nothing is queued and no exception is thrown here.
        if (CheckInternet.isPresent(mContext)) {
            User user = new User(firstName, lastName, email, password, true);
            mJobManager.addJobInBackground(new CreateUserJob(mContext, user));
        }
    }

    /**
     * Log in with email and password.
     *
     * @throws UserException
     */
    public void loginUser(String email, String password) throws UserException {
        if (CheckInternet.isPresent(mContext)) {
            // The empty-password check runs only when online. Offline, an empty password passes
            // without an error.
            if (TextUtils.isEmpty(password)) throw new UserException(UserException.EMPTY_PASSWORD);
            User user = new User(email, password, false);
            mJobManager.addJobInBackground(new AttemptLoginJob(user));
        }
    }

    /**
     * Log in using the facebook
     */
    public void loginWithFacebook(Activity context, CallbackManager callbackManager) {
        if (CheckInternet.isPresent(mContext)) {
            // The job gets the passed activity, not the stored context.
            mJobManager.addJobInBackground(new AttemptFacebookLoginJob(context, callbackManager));
        }
    }

    /**
     * Reset the password for this user
     *
     * @throws UserException
     */
    public void resetPassword(String email) throws UserException {
        if (CheckInternet.isPresent(mContext)) {
            String fakePassword = "fakePassword1";
            User user = new User(email, fakePassword, false);
            mJobManager.addJobInBackground(new ResetPasswordJob(user));
        }
    }

    /**
     * Log Out
     */
    public void logout() {
        //Clear partyCache
        DataCache dataCache = DataCache.getInstance();
        // The cache is cleared before the logout job is queued and without any internet check. It
        // is therefore empty even if the logout itself never completes.
        dataCache.getParties().clear();
        dataCache.setCurrentParty(null);
        mJobManager.addJobInBackground(new LogoutJob());
    }

    public void isLoggedIn() {

    }

}
