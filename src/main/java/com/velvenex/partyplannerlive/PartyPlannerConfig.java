/*
 * Holds app-wide constants: server endpoints, keys, the app name, a debug flag and date and time
 * patterns. It also stores and reads the most recently chosen party id in private shared
 * preferences, in a file named after the package.
 */
package com.velvenex.partyplannerlive;

import android.content.Context;

public class PartyPlannerConfig {

    public static final String backendlessEndpoint = "https://api.backendless.com";
    public static String zoomApiEndpoint = "https://api.zoom.us";
    public static final int PICASSO_MEMORY_CACHE_FACTOR = 4;

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    public static String APP_NAME = "Party Planner Live";

    public static String PACKAGE_NAME = "com.velvenex.partyplannerlive";

    public static String BACKENDLESS_APP_ID = "YOUR_BACKENDLESS_APP_ID";
    public static String BACKENDLESS_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";

    public static Boolean DEBUG = Boolean.TRUE;

    // Date Format
    public static String DATE_FORMAT_EN = "MMMM d, yyyy";
    // Time Format
    public static String TIME_FORMAT_EN = "h:mm a";

    /**
     * Reads the id stored under "current_party" and returns an empty string when none has been
     * saved yet.
     */
    public static String loadMostRecentPartyId(Context context) {
        return context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
                .getString("current_party", "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this sees the new id.
     */
    public static void saveMostRecentPartyId(Context context, String partyId) {
        context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString("current_party", partyId)
                .apply();
    }
}
