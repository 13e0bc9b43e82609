/*
 * Gates Firebase Analytics behind a production check. The Activity overload reads a string
 * resource and creates the shared instance and analytics handle only when that string equals
 * "prod" ignoring case, Firebase is not yet set up, and Google Play Services is available. After
 * that, the no-argument getInstance is usable, and the event methods log only while the production
 * flag is set.
 */
package com.velvenex.partyplannerlive;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseManager {
    public static final String TAG = "FirebaseManager";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9111;
    private static FirebaseManager instance;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static boolean isOnProd;

    public static FirebaseManager getInstance() {
        if (isFireBaseInitialized()) {
            return instance;
        }
        throw new IllegalStateException("Firebase needs a context to initialize! Please re-initialize using getInstance(Context)");
    }

    /**
     * The flag keeps its previous value when the activity is null or the resource lookup throws.
     * The method returns null if creation never succeeded.
     */
    public static FirebaseManager getInstance(Activity activity) {
        if(activity != null) {
            try {
                isOnProd = activity.getResources().getString(R.string.backendless_app_version).equalsIgnoreCase("prod");
            } catch (Exception e) {
                // no-op
            }
        }
        // Because of the short-circuit order, the Play Services check and its dialog run only on
        // production and only before initialization.
        if (isOnProd && !isFireBaseInitialized() && checkPlayServices(activity)) {
            instance = new FirebaseManager();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        return instance;
    }

    public static boolean isFireBaseInitialized() {
        return (instance != null && mFirebaseAnalytics != null);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, a resolution dialog is shown when possible and false is returned.
     */
    private static boolean checkPlayServices(final Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // PLAY_SERVICES_RESOLUTION_REQUEST is the request code the dialog's resolution
                // reports back to the activity with.
                Dialog errorDialog = googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                // Both cancelling and dismissing finish the activity, so closing the dialog either
                // way leaves the screen, and false is still returned.
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                errorDialog.show();
            }
            return false;
        }
        return true;
    }

    public void fireKfrCodeRedeemEvent() {
        if(isOnProd) {
            Bundle params = new Bundle();
            // Logs the event with an empty parameter bundle; the event name is the only data sent.
            mFirebaseAnalytics.logEvent("kfr_code_redeem", params);
        }
    }

    public void fireNumLiveChatsEvent() {
        if(isOnProd) {
            Bundle params = new Bundle();
            mFirebaseAnalytics.logEvent("number_live_chats", params);
        }

    }
}
