package com.velvenex.partyplannerlive.party.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.velvenex.partyplannerlive.FirebaseManager;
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
        ViewUtils.setToolBar(this, toolbar, titleId);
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
