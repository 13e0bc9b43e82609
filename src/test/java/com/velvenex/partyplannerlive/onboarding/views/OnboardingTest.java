/*
 * Checks the onboarding pager in the two modes chosen by makeIntent's flag. With false, the last
 * page's button saves a skip flag in shared preferences and goes on to login. With true, as when
 * opened from the drawer, the same button reads Close and only finishes. Pages are reached through
 * page(), which asks the pager's adapter for the fragment at a position and takes its view.
 */
package com.velvenex.partyplannerlive.onboarding.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.login.views.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingTest extends AppTestCase {

    @Test
    public void pagesShowAndSkipSavesTheFlagAndOpensLogin() {
        Context app = RuntimeEnvironment.getApplication();
        OnboardingActivity onboarding = launch(OnboardingActivity.class, OnboardingActivity.makeIntent(app, false));
        ViewPager pager = (ViewPager) onboarding.findViewById(R.id.onboarding_pager);
        // There is one expected title per page, in pager order, so five pages are checked.
        int[] titles = {R.string.s0_t02, R.string.s0_t04, R.string.s0_t06, R.string.s0_t08, R.string.s0_t10};
        for (int i = 0; i < titles.length; i++) {
            // Jumping without smooth scrolling and then idling the main looper lets the pager
            // create the page's fragment before its title is read.
            pager.setCurrentItem(i, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(app.getString(titles[i]), ((TextView) page(pager, i).findViewById(R.id.s0_title)).getText().toString());
        }

        page(pager, 4).findViewById(R.id.skip_onboarding).performClick();
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(OnboardingActivity.SHARED_PREF_SAVE_SKIP, false));
        assertTrue(onboarding.isFinishing());
        // The skip must also start the login screen.
        follow(LoginActivity.class);
    }

    @Test
    public void openedFromTheDrawerItsButtonCloses() {
        Context app = RuntimeEnvironment.getApplication();
        OnboardingActivity onboarding = launch(OnboardingActivity.class, OnboardingActivity.makeIntent(app, true));
        Button close = (Button) page((ViewPager) onboarding.findViewById(R.id.onboarding_pager), 0).findViewById(R.id.skip_onboarding);
        assertEquals(app.getString(R.string.close), close.getText().toString());
        close.performClick();
        assertTrue(onboarding.isFinishing());
        // In this mode nothing is started and no skip-flag key is written at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .contains(OnboardingActivity.SHARED_PREF_SAVE_SKIP));
    }

    /** The shown view of the page at that position. */
    private static View page(ViewPager pager, int position) {
        // The adapter's item is cast to Fragment. Its view is the one the pager inflated for that
        // position.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }
}
