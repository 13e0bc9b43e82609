// Stand-in for the Backendless SDK's push receiver interface (not served by any registry).
package com.backendless.push;

import android.content.Context;
import android.content.Intent;

public interface PushReceiverCallback {
    void onRegistered(Context context, String registrationId);

    void onUnregistered(Context context, Boolean unregistered);

    boolean onMessage(Context context, Intent intent);

    void onError(Context context, String message);
}
