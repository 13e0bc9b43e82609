package com.velvenex.partyplannerlive.party.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.velvenex.partyplannerlive.FirebaseManager;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the party screens: starts Firebase (null unless on the "prod" version with Play
 * Services) and stops EventBus delivery when the screen is destroyed.
 */
public class BasePartyActivity extends AppCompatActivity {

    protected FirebaseManager firebaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass's own onCreate code, so SplashActivity can ask
        // FirebaseManager.isFireBaseInitialized() right after.
        firebaseManager = FirebaseManager.getInstance(this);
    }

    public void setToolBar(Toolbar toolbar, int titleId) {
        toolbar.setTitle(titleId);

        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);

        // SRC_ATOP tints the back arrow pink while keeping its shape.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // A destroyed screen must not take later events, e.g. a finished SplashActivity would
        // call finishAffinity on a late GetPartyResultEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
