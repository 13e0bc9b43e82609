package com.velvenex.partyplannerlive.login.views;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.events.CheckBackendlessErrorEvent;
import com.velvenex.partyplannerlive.party.views.URLActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the login screens: the form/progress switch, the snackbar and the terms of service.
 * Subclasses register on EventBus themselves; this class unregisters them in onDestroy.
 */
public abstract class BaseLoginActivity extends AppCompatActivity {

    private View mFormView;
    private View mProgressView;

    /**
     * The id of the screen's root view, on which the snackbar is shown.
     */
    public abstract int getActivityLayout();

    /**
     * Names the form that showProgress hides and the progress view it shows in its place.
     */
    protected void setProgressViews(int formId, int progressId) {
        mFormView = findViewById(formId);
        mProgressView = findViewById(progressId);
    }

    protected void showProgress(boolean show) {
        mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showSnackBar(String message) {
        Snackbar.make(findViewById(getActivityLayout()), message, Snackbar.LENGTH_LONG).show();
    }

    public void getTermsOfService(View view) {
        startActivity(URLActivity.makeIntent(this, URLActivity.TOS_URL, getString(R.string.tos)));
    }

    /**
     * Posted from the job threads when the backend cannot be reached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckBackendlessErrorEvent backendlessErrorEvent) {
        showProgress(false);
        showSnackBar(getString(R.string.error_no_backendless));
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
