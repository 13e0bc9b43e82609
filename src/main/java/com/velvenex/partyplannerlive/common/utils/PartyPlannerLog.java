/*
 * Writes verbose log lines tagged with the app name and caller, and only when the message is
 * non-null and debug logging is enabled in config.
 */
package com.velvenex.partyplannerlive.common.utils;

import android.util.Log;

import com.velvenex.partyplannerlive.PartyPlannerConfig;

/**
 * Logging Utility
 */
public class PartyPlannerLog {

    public static void v(String who, String message) {
        String appId = PartyPlannerConfig.APP_NAME + "- " + who + " ";
        // A null message skips both the tag suffix and the log call.
        if (message != null) {
            appId += message;
            if (PartyPlannerConfig.DEBUG) {
                Log.v(appId, message);
            }
        }
    }
}
