/*
 * Runs the launch screen in one of two modes chosen by the launch intent's extras. With a
 * "call_time" extra it shows a call-prep layout and hands the "zoom_meeting_id" extra to
 * ZoomManager. Otherwise it starts the Backendless client, registers with the default EventBus and
 * loads reference data as a strict chain: each @Subscribe handler caches one result in DataCache
 * and then requests the next. After the last item, a login check and the party list decide which
 * screen opens next. Any null reply swaps the spinner for a retry button that re-sends only the
 * failed request.
 */
package com.velvenex.partyplannerlive.splash;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.FirebaseManager;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.ZoomManager;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.login.jobs.CheckCurrentLoginJob;
import com.velvenex.partyplannerlive.login.models.UserException;
import com.velvenex.partyplannerlive.login.views.LoginActivity;
import com.velvenex.partyplannerlive.onboarding.views.OnboardingActivity;
import com.velvenex.partyplannerlive.party.controllers.AmbianceController;
import com.velvenex.partyplannerlive.party.controllers.ColorSchemeController;
import com.velvenex.partyplannerlive.party.controllers.ConfigController;
import com.velvenex.partyplannerlive.party.controllers.InspirationsController;
import com.velvenex.partyplannerlive.party.controllers.OccasionController;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.controllers.PlaceCardController;
import com.velvenex.partyplannerlive.party.controllers.RecipeCategoryController;
import com.velvenex.partyplannerlive.party.controllers.RecipeController;
import com.velvenex.partyplannerlive.party.controllers.StyleController;
import com.velvenex.partyplannerlive.party.controllers.TypeController;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.events.GetAmbianceResultEvent;
import com.velvenex.partyplannerlive.party.events.GetColorSchemeResultEvent;
import com.velvenex.partyplannerlive.party.events.GetConfigResultEvent;
import com.velvenex.partyplannerlive.party.events.GetInspirationsResultEvent;
import com.velvenex.partyplannerlive.party.events.GetOccasionResultEvent;
import com.velvenex.partyplannerlive.party.events.GetPartyResultEvent;
import com.velvenex.partyplannerlive.party.events.GetPlacecardResultEvent;
import com.velvenex.partyplannerlive.party.events.GetRecipeCategoryResultEvent;
import com.velvenex.partyplannerlive.party.events.GetRecipeResultEvent;
import com.velvenex.partyplannerlive.party.events.GetTypeResultEvent;
import com.velvenex.partyplannerlive.party.events.GetStyleResultEvent;
import com.velvenex.partyplannerlive.party.views.BasePartyActivity;
import com.velvenex.partyplannerlive.party.views.PartyOccasionActivity;
import com.velvenex.partyplannerlive.party.views.PartyViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The progress bar grows by 8 per completed step and is set to 100 just before navigating away.
 * There are ten data steps, one login step and one party step, so it reaches 8 × 12 = 96 before
 * that jump.
 */
public class SplashActivity extends BasePartyActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Taken from the DataCache singleton at construction, so every handler writes to the same
     * shared instance that the later screens read.
     */
    private DataCache dataCache;
    /**
     * Stays null until continueInit or the retry button looks it up. Every success branch
     * dereferences it, so those handlers rely on continueInit having run first.
     */
    private ProgressBar progressBar;
    private static final int MAX_TIMES_RETRY = 2;
    /**
     * Set by whichever branch first starts a follow-up activity. Later checks see it and launch
     * nothing more, so duplicate events or loop iterations cannot open a second screen.
     */
    private boolean isDoneProcessing;
    /**
     * True only between onResume and onPause. The login and party handlers only navigate when it
     * is true; otherwise they call finishAffinity.
     */
    private boolean isShowing;
    /**
     * Party id taken from the "partyid" extra. When set, the party handler opens that party in
     * preference to the saved most-recent one.
     */
    private String partyObjectIdToOpen;
    boolean checkForLogin;

    /**
     * Runs before onCreate, so dataCache is already set when the first event arrives.
     */
    public SplashActivity() {
        super();
        dataCache = DataCache.getInstance();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears every notification this app has posted as soon as the splash opens.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Passes the launch intent through the same routing that later intents use, so a cold
        // start and a re-delivered intent take one code path.
        onNewIntent(getIntent());
    }


    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Both the extras bundle and the "call_time" key must be present. Missing extras fall
        // through to the normal data-loading path.
        boolean isCall = extras != null && extras.containsKey("call_time");

        if (isCall) {
            setContentView(R.layout.activity_splash_call_prep);

            // Uses the firebaseManager field inherited from BasePartyActivity. It is only replaced
            // here when Firebase reports it is not initialized, and it is null-checked before use.
            if (!FirebaseManager.isFireBaseInitialized()) {
                firebaseManager = FirebaseManager.getInstance(this);
            }

            if (firebaseManager != null) {
                firebaseManager.fireNumLiveChatsEvent();
            }

            // Asks ZoomManager to finish the launching activity once the call ends, then joins the
            // meeting whose id came in the extras.
            ZoomManager zoomManager = new ZoomManager(this);
            zoomManager.setFinishLaunchingActivityAfterCallComplete(true);
            zoomManager.joinCall(extras.getString("zoom_meeting_id"));
        } else {
            // Only read on the non-call path. The value is cast directly, so the extra is expected
            // to hold a String.
            if (extras != null && extras.containsKey("partyid")) {
                partyObjectIdToOpen = (String) extras.get("partyid");
            }

            setContentView(R.layout.activity_splash);

            // The listener finishes the activity, so dismissing whatever CheckInternet shows when
            // offline closes the splash. When offline, nothing else in this method runs.
            boolean isOnline = CheckInternet.isPresent(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            if (isOnline) {
                // When the version string equals "prod" (case ignored), loading starts only once
                // Firebase is initialized; any other version skips that check. If the check fails
                // here, onActivityResult's PLAY_SERVICES_RESOLUTION_REQUEST branch is the other
                // caller of continueInit in this class.
                if (getResources().getString(R.string.backendless_app_version).equalsIgnoreCase("prod")) {
                    if (FirebaseManager.isFireBaseInitialized()) {
                        continueInit();
                    }
                } else {
                    continueInit();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        isShowing = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }


    /**
     * Initializes the backend, registers for push messaging and events,
     * then starts loading the config and animating the icon.
     */
    private void continueInit() {
        // Resets the screen to its loading state, hiding any error container left from an earlier
        // attempt.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        findViewById(R.id.error_container).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        try {
            // The backend must be initialized before any controller request below. The app version
            // string is the same resource checked against "prod" in onNewIntent.
            Backendless.initApp(this, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY, getResources().getString(R.string.backendless_app_version));
            // Registration is asynchronous. Both outcomes are only logged, so push registration
            // never blocks or fails the splash flow.
            Backendless.Messaging.registerDevice("YOUR_GCM_SENDER_ID", "default", new AsyncCallback<Void>() {
                @Override
                public void handleResponse(Void response) {
                    Log.d("Messaging", "Messaging successfully registered.");
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    Log.d("Messaging", "Messaging registration fault: " + fault.toString());
                }
            });

            // Registration has to come before getConfig so the GetConfigResultEvent that starts
            // the chain reaches this activity. It sits in the same try block as the backend setup,
            // and exceptions there are swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {

        }

        // First link of the loading chain; every later request is triggered from the previous
        // step's handler.
        ConfigController.getInstance(this).getConfig();
        // animate icon
        View icon = findViewById(R.id.icon);
        // Swings the icon between -30 and +30 degrees around a pivot at its horizontal center and
        // top edge, so it rocks like a pendulum hanging from the top.
        Animation animation = new RotateAnimation(-30f, 30f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0f
        );
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        // With REVERSE and INFINITE repeat, each 700 ms pass goes one way, so a full
        // left-right-left swing takes 1400 ms. The animation runs until handleNullResponse clears
        // it or the activity closes.
        animation.setDuration(700);
        icon.startAnimation(animation);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK closes the splash, whatever the request code. A
        // successful PLAY_SERVICES_RESOLUTION_REQUEST creates the Firebase manager and resumes
        // loading.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case FirebaseManager.PLAY_SERVICES_RESOLUTION_REQUEST:
                    firebaseManager = FirebaseManager.getInstance(this);
                    continueInit();
                    break;
            }
        } else {
            finish();
        }
    }

    @Subscribe
    public void onEvent(GetConfigResultEvent configResultEvent) {
        // A null event or a null result list both count as failure and show the retry UI. The
        // retry re-requests only the config, because the chain has not advanced yet.
        if (configResultEvent == null || configResultEvent.getResultList() == null) {
            //try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    ConfigController.getInstance(SplashActivity.this).getConfig();
                }
            });
        } else {
            // Progress is added, not set, so steps that are retried still total 8 each once they
            // succeed. For example, after config and occasions the bar reads 16.
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);

            // Only the first entry of the returned list is cached, so the list must hold at least
            // one config object.
            dataCache.setConfig(configResultEvent.getResultList().getData().get(0));
            // Next link: occasions. Its handler then requests inspirations.
            OccasionController.getInstance(this).getOccasions();
        }
    }

    @Subscribe
    public void onEvent(GetOccasionResultEvent occasionResult) {
        if (occasionResult == null || occasionResult.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    OccasionController.getInstance(SplashActivity.this).getOccasions();
                }
            });
        } else {
            // The occasion list is cached as is. The chain continues with inspirations, and
            // progress is added after the request is sent rather than before.
            dataCache.setOccasions(occasionResult.getResultList().getData());
            InspirationsController.getInstance(this).getInspirations();
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
        }
    }
    @Subscribe
    public void onEvent(GetInspirationsResultEvent inspirationsResult) {
        if (inspirationsResult == null || inspirationsResult.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    InspirationsController.getInstance(SplashActivity.this).getInspirations();
                }
            });
        } else {
            // Inspirations are stored as moodboards, and the chain moves on to types.
            dataCache.setMoodboards(inspirationsResult.getResultList().getData());
            TypeController.getInstance(this).getTypes();
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
        }
    }
    @Subscribe
    public void onEvent(GetTypeResultEvent typeResult) {
        if (typeResult == null || typeResult.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    TypeController.getInstance(SplashActivity.this).getTypes();
                }
            });
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // Types are cached, then recipe categories are requested.
            dataCache.setTypes(typeResult.getResultList().getData());
            RecipeCategoryController.getInstance(this).getRecipeCategories();
        }
    }
    @Subscribe
    public void onEvent(GetRecipeCategoryResultEvent recipeCategoryResultEvent) {
        if (recipeCategoryResultEvent == null || recipeCategoryResultEvent.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    RecipeCategoryController.getInstance(SplashActivity.this).getRecipeCategories();
                }
            });
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // Recipe categories are cached before the chain moves to styles.
            dataCache.setRecipeCategories(recipeCategoryResultEvent.getResultList().getData());
            StyleController.getInstance(this).getStyles();
        }
    }

    @Subscribe
    public void onEvent(GetStyleResultEvent styleResultEvent) {
        if (styleResultEvent == null || styleResultEvent.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    StyleController.getInstance(SplashActivity.this).getStyles();
                }
            });
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // Styles are cached, then recipes are requested.
            dataCache.setStyles(styleResultEvent.getResultList().getData());
            RecipeController.getInstance(this).getRecipes();
        }
    }

    @Subscribe
    public void onEvent(GetRecipeResultEvent recipeResultEvent) {
        if (recipeResultEvent == null || recipeResultEvent.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    RecipeController.getInstance(SplashActivity.this).getRecipes();
                }
            });
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // Recipes are cached, then place cards are requested.
            dataCache.setRecipes(recipeResultEvent.getResultList().getData());
            PlaceCardController.getInstance(this).getPlaceCards();
        }
    }
    @Subscribe
    public void onEvent(GetPlacecardResultEvent placecardResultEvent) {
        if (placecardResultEvent == null || placecardResultEvent.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    PlaceCardController.getInstance(SplashActivity.this).getPlaceCards();
                }
            });
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // Place cards are cached, then color schemes are requested.
            dataCache.setPlacecards(placecardResultEvent.getResultList().getData());
            ColorSchemeController.getInstance(this).getColorSchemes();
        }
    }
    @Subscribe
    public void onEvent(GetColorSchemeResultEvent colorSchemeResult) {
        if (colorSchemeResult == null || colorSchemeResult.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    ColorSchemeController.getInstance(SplashActivity.this).getColorSchemes();
                }
            });
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // Color schemes are cached; the final data request is the ambiance music playlists.
            dataCache.setColorSchemes(colorSchemeResult.getResultList().getData());
            AmbianceController.getInstance(this).getMusicPlaylists();
        }
    }

    @Subscribe
    public void onEvent(GetAmbianceResultEvent ambianceResult) {
        if (ambianceResult == null || ambianceResult.getResultList() == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    AmbianceController.getInstance(SplashActivity.this).getMusicPlaylists();
                }
            });
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // Last data step, which brings the bar to 80. The login check is queued as a
            // background job and its Boolean reply is handled by onEvent(Boolean).
            dataCache.setMusicPlaylists(ambianceResult.getResultList().getData());
            // done getting config/data, now check for logged in user
            PartyPlannerApplication.getInstance().getJobManager().addJobInBackground(new CheckCurrentLoginJob());
        }
    }


    /**
     * Picks the post-splash screen from the onboarding flag: key present and true opens login, key
     * present and false or key absent opens onboarding. It finishes the splash in every case, even
     * when isDoneProcessing blocked the launch.
     */
    private void handleFinishLogin() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (prefs.contains(OnboardingActivity.SHARED_PREF_SAVE_SKIP)) {
            // it's been completed already OR it's been skipped... either way --> go directly to login screen
            if (prefs.getBoolean(OnboardingActivity.SHARED_PREF_SAVE_SKIP, false) == true) {

                if (!isDoneProcessing) {
                    isDoneProcessing = true;
                    startActivity(LoginActivity.makeIntent(SplashActivity.this));
                }

            } else {
                if (!isDoneProcessing) {
                    isDoneProcessing = true;
                    startActivity(OnboardingActivity.makeIntent(SplashActivity.this, false));
                }

            }

        } else {
            if (!isDoneProcessing) {
                isDoneProcessing = true;
                startActivity(OnboardingActivity.makeIntent(SplashActivity.this, false));
            }
        }
        finish();
    }


    /**
     * check login
     */
    @Subscribe
    public void onEvent(Boolean validLoginExists) {
        // Handles any Boolean posted on the default bus, read here as whether a stored login is
        // valid. A null value re-queues the login job behind the retry button.
        if (validLoginExists == null) {
            // try again
            handleNullResponse(new Runnable() {
                @Override
                public void run() {
                    PartyPlannerApplication.getInstance().getJobManager().addJobInBackground(new CheckCurrentLoginJob());
                }
            });
        } else {
            // Brings the bar to 88 before any navigation decision.
            progressBar.setMax(100);
            progressBar.setProgress(progressBar.getProgress() + 8);
            // If the splash is finishing, destroyed or not in the foreground, the whole task is
            // closed rather than opening a new screen from a background activity.
            if (!this.isFinishing() && !this.isDestroyed() && isShowing) {

                // Without a valid login, the same onboarding-flag rules as handleFinishLogin pick
                // login or onboarding, and the splash finishes either way.
                if (!validLoginExists) {

                    SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    if (prefs.contains(OnboardingActivity.SHARED_PREF_SAVE_SKIP)) {
                        // it's been completed already OR it's been skipped... either way --> go directly to login screen
                        if (prefs.getBoolean(OnboardingActivity.SHARED_PREF_SAVE_SKIP, false)) {

                            if (!isDoneProcessing) {
                                isDoneProcessing = true;
                                startActivity(LoginActivity.makeIntent(SplashActivity.this));
                            }

                        } else {
                            if (!isDoneProcessing) {
                                isDoneProcessing = true;
                                startActivity(OnboardingActivity.makeIntent(SplashActivity.this, false));
                            }

                        }

                    } else {
                        if (!isDoneProcessing) {
                            isDoneProcessing = true;
                            startActivity(OnboardingActivity.makeIntent(SplashActivity.this, false));
                        }
                    }
                    finish();
                } else {
                    // A valid login moves on to loading the user's parties. If PartyController
                    // throws UserException, the user is sent to login instead.
                    try {
                        PartyController.getInstance(SplashActivity.this).getPartyList();
                    } catch (UserException e) {
                        startActivity(LoginActivity.makeIntent(SplashActivity.this));
                        finish();
                    }
                }

            } else {
                finishAffinity();
            }
        }
    }


    @Subscribe
    public void onEvent(GetPartyResultEvent partyResultEvent) {
        // The visibility check comes before the null check, so a party reply that arrives while
        // the splash is hidden closes the task even if it is empty.
        if (!this.isFinishing() && !this.isDestroyed() && isShowing) {
            if (partyResultEvent == null || partyResultEvent.getResultList() == null) {
                // try again
                handleNullResponse(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PartyController.getInstance(SplashActivity.this).getPartyList();
                        } catch (UserException e) {
                            startActivity(LoginActivity.makeIntent(SplashActivity.this));
                            finish();
                        }
                    }
                });
            } else {
                progressBar.setMax(100);
                progressBar.setProgress(progressBar.getProgress() + 8);
                // A non-null result that reports failure is treated like a null reply: the retry
                // button re-requests the party list, with the same UserException fallback to
                // login.
                if (partyResultEvent.isSuccess()) {
                    // you should be good to go
                    List<Party> result = partyResultEvent.getResultList().getData();
                    // The full list is cached before choosing a party, so the next screen has
                    // every party whatever branch runs.
                    DataCache.getInstance().setParties(result);

                    if (!TextUtils.isEmpty(partyObjectIdToOpen)) {
                        Party partyToOpen = null;
                        // There is no break, so if several parties share the id the last match
                        // wins. No match at all falls back to continueWithLogin.
                        for (Party party : result) {
                            if (party.getObjectId().equals(partyObjectIdToOpen)) {
                                partyToOpen = party;
                            }
                        }

                        if (partyToOpen != null) {
                            DataCache.getInstance().setCurrentParty(partyToOpen);
                            Intent intent = PartyViewActivity.makeIntent(this, partyToOpen);
                            // Jumps the bar from 96 to 100 just before leaving the splash.
                            progressBar.setMax(100);
                            progressBar.setProgress(100);
                            startActivity(intent);
                            finish();
                        } else {
                            // we couldn't find the invited party id
                            continueWithLogin(result);
                        }
                    } else {
                        continueWithLogin(result);
                    }
                } else {
                    // try again
                    handleNullResponse(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PartyController.getInstance(SplashActivity.this).getPartyList();
                            } catch (UserException e) {
                                startActivity(LoginActivity.makeIntent(SplashActivity.this));
                                finish();
                            }
                        }
                    });
                }
            }
        } else {
            finishAffinity();
        }
    }


    /**
     * Chooses the party to open. An empty list always opens PartyOccasionActivity. Otherwise it
     * uses the saved most-recent id if it appears in the list, and failing that the party with the
     * largest created value, whose id is then saved.
     */
    private void continueWithLogin(List<Party> parties) {
        // do we have a most recent party? if so, get it
        String mostRecentPartyId = PartyPlannerConfig.loadMostRecentPartyId(this);


        // An empty or missing saved id means no party has been remembered yet, so the newest party
        // by created time is used.
        if (TextUtils.isEmpty(mostRecentPartyId)) {
            // no most recent party saved --> must be the first time, go with most recent
            if (parties.isEmpty()) {
                if (!isDoneProcessing) {
                    isDoneProcessing = true;
                    progressBar.setMax(100);
                    progressBar.setProgress(100);
                    startActivity(PartyOccasionActivity.makeIntent(this, false, true));
                    finish();
                }
            } else {
                if (!isDoneProcessing) {
                    isDoneProcessing = true;
                    // A placeholder with created set to Long.MIN_VALUE lets any real party replace
                    // it. Only strictly larger values win, so ties keep the earlier party. For
                    // created values 5, 9, 7 the id is saved at 5, then at 9, and 7 is skipped,
                    // leaving 9's party current and saved.
                    Party recentParty = new Party();
                    recentParty.setCreated(Long.MIN_VALUE);
                    for (Party party : parties) {
                        if (party.getCreated() > recentParty.getCreated()) {
                            recentParty = party;
                            PartyPlannerConfig.saveMostRecentPartyId(this, party.getObjectId());
                        }
                    }
                    DataCache.getInstance().setCurrentParty(recentParty);
                    Intent intent = PartyViewActivity.makeIntent(this, recentParty);
                    progressBar.setMax(100);
                    progressBar.setProgress(100);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // we have a saved id... if it is in the main list, go with that one else, go with most recent

            if (parties.isEmpty()) {
                if (!isDoneProcessing) {
                    isDoneProcessing = true;
                    progressBar.setMax(100);
                    progressBar.setProgress(100);
                    startActivity(PartyOccasionActivity.makeIntent(getApplicationContext(), false, true));
                    finish();
                }
            } else {
                // Records whether the saved id matched, so the fallback below runs only when no
                // party carries that id.
                boolean foundMostRecentInList = false;
                for (Party party : parties) {
                    // The loop has no break; isDoneProcessing keeps a repeated id from launching a
                    // second PartyViewActivity.
                    if (party.getObjectId().equals(mostRecentPartyId)) {
                        foundMostRecentInList = true;
                        // found the most recent party the user was actively working in...
                        // continue with it



                        if (!isDoneProcessing) {
                            isDoneProcessing = true;
                            DataCache.getInstance().setCurrentParty(party);
                            progressBar.setMax(100);
                            progressBar.setProgress(100);
                            PartyPlannerConfig.saveMostRecentPartyId(this, party.getObjectId());

                            Intent intent = PartyViewActivity.makeIntent(this, party);
                            startActivity(intent);
                            // Unregistering here stops further bus events reaching the splash once
                            // it has handed off to the party view.
                            EventBus.getDefault().unregister(this);
                            finish();
                        }

                    }
                }

                // Same newest-by-created selection as the first-run branch, which also overwrites
                // the stale saved id with the chosen party's id.
                if (!foundMostRecentInList) {
                    // we couldn't find the most recent party id in the list!!
                    // so iterate again and find the most recent one
                    if (!isDoneProcessing) {
                        isDoneProcessing = true;
                        Party recentParty = new Party();
                        recentParty.setCreated(Long.MIN_VALUE);
                        for (Party party : parties) {
                            if (party.getCreated() > recentParty.getCreated()) {
                                recentParty = party;
                                PartyPlannerConfig.saveMostRecentPartyId(this, party.getObjectId());
                            }
                        }
                        DataCache.getInstance().setCurrentParty(recentParty);
                        Intent intent = PartyViewActivity.makeIntent(this, recentParty);
                        progressBar.setMax(100);
                        progressBar.setProgress(100);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }

    }

    /**
     * EventBus subscribers run on the posting thread by default, which may be a background thread,
     * so all view changes are moved onto the UI thread. Each call replaces the retry button's
     * listener, so only the most recent failed request is retried.
     */
    private void handleNullResponse(final Runnable runnable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops the swinging icon and hides the spinner so the error container is the
                    // only visible state.
                    findViewById(R.id.icon).clearAnimation();
                    findViewById(R.id.error_container).setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The retry does nothing until the connectivity check passes, so the
                            // button can be pressed again later.
                            if (CheckInternet.isPresent(SplashActivity.this)) {
                                progressBar = (ProgressBar) findViewById(R.id.progress_bar);
                                findViewById(R.id.error_container).setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);

                                // Rebuilds the same pendulum animation as continueInit, because
                                // clearAnimation discarded the earlier one.
                                View icon = findViewById(R.id.icon);
                                Animation animation = new RotateAnimation(-30f, 30f,
                                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                        RotateAnimation.RELATIVE_TO_SELF, 0f
                                );
                                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                                animation.setRepeatCount(Animation.INFINITE);
                                animation.setRepeatMode(Animation.REVERSE);
                                animation.setDuration(700);
                                icon.startAnimation(animation);
                                // Re-sends only the request that failed. A successful reply
                                // resumes the chain from that step, and earlier cached data and
                                // progress are kept.
                                runnable.run();
                            }
                        }
                    });
                }

            });
    }
}
