package com.velvenex.partyplannerlive;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by VelvenexBroadcastReceiver for a push: handles the message on the service's worker
 * thread and then releases the wake lock the receiver took.
 */
public class VelvenexPushService extends IntentService {

    public VelvenexPushService() {
        super("VelvenexPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            VelvenexBroadcastReceiver.handleMessage(this, intent);
        } finally {
            VelvenexBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
