package com.velvenex.partyplannerlive.common.jobs;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;

/**
 * Tells whether a network is connected. Connectivity is read through the application, so the
 * given context may be null (jobs pass none when they were built offline).
 */
public class CheckInternet {

    public static boolean isPresent(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) PartyPlannerApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Same as isPresent(Context); when offline it also shows a dialog on the given screen whose
     * button runs the listener.
     */
    public static boolean isPresent(Context context, DialogInterface.OnClickListener listener) {
        if (isPresent(context)) {
            return true;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.error_no_internet)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, listener)
                .show();
        return false;
    }
}
