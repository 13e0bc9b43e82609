/*
 * Shows one onboarding page chosen by the POSITION argument. customizeFragment fills in the title,
 * description and image for positions 0 to 4, using a Spanish image when ViewUtils.isSpanish() is
 * true, and marks the matching page dot as active. The HIDE_SKIP_BTN argument decides what the
 * bottom button does: it either just closes the hosting activity, or saves a skip flag in shared
 * preferences and then opens the login screen. On destroy the fragment unregisters from the
 * default EventBus.
 */
package com.velvenex.partyplannerlive.onboarding.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.views.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 */

public class OnboardingFragment extends Fragment {

    private static final String WHOAMI = "OnboardingFragment";

    /**
     * Bundle keys read from getArguments() in onCreateView, so the fragment must be created with
     * an arguments Bundle.
     */
    public static String POSITION = "POSITION";
    public static String HIDE_SKIP_BTN = "HIDE_SKIP_BTN";

    ViewGroup mRootView;

    public OnboardingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_onboarding, container, false);

        // A missing POSITION reads as 0, which shows the first page.
        Integer position = getArguments().getInt(POSITION);
        final boolean hideSkipBtn = getArguments().getBoolean(HIDE_SKIP_BTN);
        customizeFragment(position);

        FontUtils.applyBitterFont(mRootView, R.id.s0_title);

        Button skipButton = (Button)mRootView.findViewById(R.id.skip_onboarding);
        // When the flag is true the button is not hidden: it stays visible and is relabelled to
        // close.
        if(hideSkipBtn){
            skipButton.setText(R.string.close);
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hideSkipBtn) {
                    getActivity().finish();
                }
                else{
                    // save flag on shared preferences that skip or onboarding has completed, then proceed to login screen
                    SharedPreferences mPrefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    // The preferences file is named after the package. apply() updates memory at
                    // once but writes to disk in the background, so the flag may reach disk after
                    // login has started.
                    mPrefs.edit().putBoolean(OnboardingActivity.SHARED_PREF_SAVE_SKIP, true).apply();
                    // finish() only marks the activity to close, so getActivity() still returns it
                    // when the login intent is built and started below.
                    getActivity().finish();
                    Intent intent = LoginActivity.makeIntent(getActivity());
                    startActivity(intent);
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any Throwable from unregistering is caught and only logged, so destruction carries on.
        try {
            EventBus.getDefault().unregister(this);
        }
        catch (Throwable e) {
            PartyPlannerLog.v(WHOAMI, "Exception on destroy!");
        }
    }



    /**
     * Positions 0 to 4 each pick a title string, a description string and a drawable. For example,
     * 2 gives s0_t06, s0_t07 and ob_music, or ob_music_es in Spanish. Any other position leaves
     * both texts empty and passes 0 as the image resource.
     */
    private void customizeFragment(int position){
        String titleText = "";
        String descriptionText = "";
        Integer imageResId = 0;

        switch(position) {
            case 0:
                titleText = getResources().getString(R.string.s0_t02);
                descriptionText = getResources().getString(R.string.s0_t03);
                imageResId = ViewUtils.isSpanish() ? R.drawable.on_moodboard_es : R.drawable.ob_moodboard;
                break;
            case 1:
                titleText = getResources().getString(R.string.s0_t04);
                descriptionText = getResources().getString(R.string.s0_t05);
                imageResId = ViewUtils.isSpanish() ? R.drawable.ob_recipe_es : R.drawable.ob_recipe;
                break;
            case 2:
                titleText = getResources().getString(R.string.s0_t06);
                descriptionText = getResources().getString(R.string.s0_t07);
                imageResId = ViewUtils.isSpanish() ? R.drawable.ob_music_es : R.drawable.ob_music;
                break;
            case 3:
                titleText = getResources().getString(R.string.s0_t08);
                descriptionText = getResources().getString(R.string.s0_t09);
                imageResId = ViewUtils.isSpanish() ? R.drawable.ob_planner_es : R.drawable.ob_planner;
                break;
            case 4:
                titleText = getResources().getString(R.string.s0_t10);
                descriptionText = getResources().getString(R.string.s0_t11);
                imageResId = ViewUtils.isSpanish() ? R.drawable.ob_guest_es : R.drawable.ob_guest;
                break;
        }
        setupOnboardingImage(imageResId);
        setupOnboardingTexts(titleText, descriptionText);
        setupActiveDot(position);
    }

    private void setupOnboardingTexts(String titleText, String descriptionText){
        ((TextView)mRootView.findViewById(R.id.s0_title)).setText(titleText);
        ((TextView)mRootView.findViewById(R.id.s0_description)).setText(descriptionText);
    }
    private void setupOnboardingImage(int resId){
        ImageView bigBox = (ImageView)mRootView.findViewById(R.id.big_box_onboarding);
        bigBox.setImageResource(resId);
    }


    /**
     * Only the dot for this position is switched to the active drawable; the other dots keep what
     * the layout gives them.
     */
    private void setupActiveDot(Integer position){
        String dotId = "onboarding_dot_"+ position;

        //findViewById with dotIdString
        Integer imageDotId  = getResources().getIdentifier(dotId, "id", "com.velvenex.partyplannerlive");
        ((ImageView)mRootView.findViewById(imageDotId)).setImageResource(R.drawable.icn_dot_active);
    }

}
