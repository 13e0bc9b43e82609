// Stand-in for the Backendless SDK's messaging service (not served by any registry): device
// registration is kept in the server state; push delivery (a server commanding devices) is not
// rebuilt.
package com.backendless;

import android.content.Context;
import android.provider.Settings;

import com.backendless.async.callback.AsyncCallback;

import java.util.UUID;

public class Messaging {
    /** This device's id, set by Backendless.initApp. */
    public static String DEVICE_ID;

    static synchronized void initDeviceId(Context context) {
        if (DEVICE_ID == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DEVICE_ID = androidId != null ? androidId : UUID.randomUUID().toString();
        }
    }

    /**
     * Keeps this device's id with the channel and answers ok.
     */
    public void registerDevice(String gcmSenderId, final String channel, AsyncCallback<Void> callback) {
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                server.devices.put(DEVICE_ID, channel);
            }
            return null;
        });
    }
}
