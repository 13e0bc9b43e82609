package com.velvenex.partyplannerlive.onboarding.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.velvenex.partyplannerlive.R;

/**
 * Pages through the five onboarding pages. From the splash the pages offer a skip to login; from
 * the party list's drawer (hideSkipButton) they only offer to close.
 */
public class OnboardingActivity extends AppCompatActivity {

    /**
     * Boolean in the package-named preferences: true once onboarding was skipped or completed.
     */
    public static final String SHARED_PREF_SAVE_SKIP = "onboarding_skip";

    private static final String HIDE_SKIP_BUTTON = "HIDE_SKIP_BUTTON";
    private static final int NUM_PAGES = 5;

    public static Intent makeIntent(Context context, boolean hideSkipButton) {
        Intent intent = new Intent(context, OnboardingActivity.class);
        intent.putExtra(HIDE_SKIP_BUTTON, hideSkipButton);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        boolean hideSkipButton = getIntent().getBooleanExtra(HIDE_SKIP_BUTTON, false);

        ViewPager pager = (ViewPager) findViewById(R.id.onboarding_pager);
        pager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager(), hideSkipButton));
    }

    private static class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

        private boolean hideSkipButton;

        OnboardingPagerAdapter(FragmentManager fm, boolean hideSkipButton) {
            super(fm);
            this.hideSkipButton = hideSkipButton;
        }

        @Override
        public Fragment getItem(int position) {
            // OnboardingFragment reads both arguments; it has no factory of its own.
            Bundle args = new Bundle();
            args.putInt(OnboardingFragment.POSITION, position);
            args.putBoolean(OnboardingFragment.HIDE_SKIP_BTN, hideSkipButton);
            OnboardingFragment fragment = new OnboardingFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
