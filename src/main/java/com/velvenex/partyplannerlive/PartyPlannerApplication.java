package com.velvenex.partyplannerlive;

import android.app.Application;

import com.backendless.Backendless;
import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * The manifest's application: holds the one JobManager and the one Picasso of the app, and starts
 * the geofence monitoring once Backendless is initialised.
 */
public class PartyPlannerApplication extends Application {

    private static PartyPlannerApplication instance;

    private JobManager jobManager;

    private Picasso picasso;

    public static PartyPlannerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Backendless.initApp(this, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY,
                getString(R.string.backendless_app_version));
        InAppGeofence.setupMonitoring(this);

        jobManager = new JobManager(this);

        // The memory cache takes 1/PICASSO_MEMORY_CACHE_FACTOR of the heap the VM may grow to.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / PartyPlannerConfig.PICASSO_MEMORY_CACHE_FACTOR);
        picasso = new Picasso.Builder(this)
                .memoryCache(new LruCache(cacheSize))
                .build();
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public Picasso getPicasso() {
        return picasso;
    }
}
