package com.velvenex.partyplannerlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.backendless.CustomService;
import com.backendless.KFRCodeService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: drives the app as its host would, with the stand-ins of stubs/ reset
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Singletons of the app and of the stand-ins that would otherwise outlive a test. */
    private static final String[] SINGLETONS = {
            "com.backendless.Backendless#server",
            "org.greenrobot.eventbus.EventBus#defaultInstance",
            "com.velvenex.partyplannerlive.DataCache",
            "com.velvenex.partyplannerlive.FirebaseManager",
            "com.velvenex.partyplannerlive.login.controllers.UserController",
            "com.velvenex.partyplannerlive.party.controllers.*",
            "us.zoom.sdk.ZoomSDK",
            "android.support.v4.content.LocalBroadcastManager",
            "android.support.design.widget.SnackbarManager",
    };

    @Before
    public void resetSingletons() throws Exception {
        for (String spec : SINGLETONS) {
            String[] parts = spec.split("#");
            if (parts[0].endsWith(".*")) {
                String pkg = parts[0].substring(0, parts[0].length() - 1);
                for (String name : new String[]{"AmbianceController", "ColorSchemeController", "ConfigController",
                        "InspirationsController", "OccasionController", "PartyController", "PlaceCardController",
                        "RecipeCategoryController", "RecipeController", "StyleController", "TypeController"}) {
                    clearStatics(Class.forName(pkg + name), null);
                }
            } else {
                clearStatics(Class.forName(parts[0]), parts.length > 1 ? parts[1] : null);
            }
        }
    }

    /** Puts the stand-in's unpaid code service back after a test that swapped in a paying one. */
    @After
    public void restoreCodeService() {
        CustomService.SERVICES.put("KFRCodeService", new KFRCodeService());
    }

    private static void clearStatics(Class<?> type, String only) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            field.setAccessible(true);
            if (only == null && field.getType() == boolean.class) {
                field.set(null, false);
            } else if (only == null ? field.getType() == type || field.getName().equals("instance") : field.getName().equals(only)) {
                field.set(null, null);
            }
        }
    }

    /** Runs the main looper and gives the job threads time until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    /** Lets the app work for a while (jobs, callbacks, animations). */
    public static void settle(long ms) {
        waitFor(() -> false, ms);
    }

    /** Waits for the app to start an activity and returns its intent, null when none starts. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given activity, launches it from the app's intent and returns it. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return launch(type, intent);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
