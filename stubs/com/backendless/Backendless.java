// Stand-in for the Backendless SDK and its server (not served by any registry): the services the
// app calls, working on one in-process server state that initApp creates and fills from
// stubs/resources/backendless-data.json.
package com.backendless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.geo.LocationTracker;

import java.util.function.Supplier;

public final class Backendless {
    public static final PersistenceService Data = new PersistenceService();
    public static final PersistenceService Persistence = Data;
    public static final UserService UserService = new UserService();
    public static final Geo Geo = new Geo();
    public static final Files Files = new Files();
    public static final CustomService CustomService = new CustomService();
    public static final Messaging Messaging = new Messaging();

    /**
     * All server state. Created (and the data file loaded) by the first initApp; tests reset the
     * stand-in by setting this field to null.
     */
    private static Server server;

    private Backendless() {
    }

    public static synchronized void initApp(Context context, String applicationId, String secretKey, String version) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new application (a new process) starts a new server and location tracker.
        if (server == null || server.context != appContext) {
            server = new Server(appContext, applicationId);
            LocationTracker.start(appContext);
        }
        com.backendless.Messaging.initDeviceId(server.context);
    }

    public static synchronized String getApplicationId() {
        return server == null ? null : server.applicationId;
    }

    static synchronized Server server() {
        if (server == null) {
            throw new BackendlessException("900", "Backendless is not initialized: call Backendless.initApp first");
        }
        return server;
    }

    /**
     * Runs the work on the calling thread and delivers its answer, or its fault, on the main thread.
     */
    static <T> void answer(final AsyncCallback<T> callback, Supplier<T> work) {
        T result = null;
        BackendlessException failure = null;
        try {
            result = work.get();
        } catch (BackendlessException e) {
            failure = e;
        }
        if (callback == null) {
            return;
        }
        final T response = result;
        final BackendlessException fault = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fault != null) {
                    callback.handleFault(fault.getFault());
                } else {
                    callback.handleResponse(response);
                }
            }
        });
    }
}
