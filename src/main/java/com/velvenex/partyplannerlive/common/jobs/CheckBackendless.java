package com.velvenex.partyplannerlive.common.jobs;

import com.backendless.Backendless;
import com.velvenex.partyplannerlive.common.events.CheckBackendlessErrorEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells whether Backendless can be used, and tells the screens when it cannot.
 */
public class CheckBackendless {

    /**
     * True when Backendless has been initialised. Otherwise posts a CheckBackendlessErrorEvent and
     * returns false.
     */
    public static boolean isOk() {
        if (Backendless.getApplicationId() != null) {
            return true;
        }
        EventBus.getDefault().post(new CheckBackendlessErrorEvent());
        return false;
    }
}
