package com.velvenex.partyplannerlive.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants for the app
 */
public class PartyPlannerConstants {

    /**
     * Negative codes tell which check failed, internet or Backendless, apart from a plain NOT_OK.
     */
    public static final int NO_INTERNET = -1;
    public static final int NO_BACKENDLESS = -2;
    public static final int OK = 1;
    public static final int NOT_OK = 0;
    public static final int CANCEL = 2;

    /**
     * A map to align the facebook user profile keys
     * with your chosen backendless user fields names
     *
     * @return return a map of prifle to backendless keys.
     */
    public static Map<String, String> getBackendlessFacebookMap() {
        // A new map on every call, so callers may change it without affecting others.
        Map<String, String> fieldsMappings = new HashMap<>();
        fieldsMappings.put("first_name", "firstName");
        fieldsMappings.put("last_name", "lastName");
        fieldsMappings.put("email", "email");
        return fieldsMappings;
    }
}
