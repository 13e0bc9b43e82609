package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.views.adapters.PartyViewPagerAdapter;

import java.util.List;

/**
 * The party screen: overview, menu, guests and planner of one party in a ViewPager. Edits made in
 * the pages reach PartyController.notifyPartyChanged, which saves through this screen.
 */
public class PartyViewActivity extends AppCompatActivity {
    private static final String WHOAMI = "PartyViewActivity";
    private static final String PARTY = "PARTY";

    private ViewPager mViewPager;
    private TextView mSaveStatusView;
    private PartyController partyController;
    private Party mParty;

    public static Intent makeIntent(Context context, Party party) {
        Intent intent = new Intent(context, PartyViewActivity.class);
        intent.putExtra(PARTY, party);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_view);

        // The pages edit the cached party, so the cached instance is the one they are given.
        DataCache.getInstance().setCurrentParty((Party) getIntent().getSerializableExtra(PARTY));
        Party party = DataCache.getInstance().getCurrentParty();

        getSupportActionBar().setTitle(party.getName());

        // Without this, PartyController has no screen to save through and edits are not saved.
        partyController = PartyController.getInstance(this);
        partyController.setPartyViewActivity(this);

        mSaveStatusView = (TextView) findViewById(R.id.txt_save_status);

        mViewPager = (ViewPager) findViewById(R.id.party_view_pager);
        mViewPager.setAdapter(new PartyViewPagerAdapter(getSupportFragmentManager(), party));

        // The pager adapter's titles are empty, so the tabs are named here, in page order.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.party_view_tabs);
        tabLayout.setupWithViewPager(mViewPager);
        int[] tabTitles = {R.string.tab_overview, R.string.tab_menu, R.string.tab_guests, R.string.tab_planner};
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public void notifyPartyChanged() {
        partyController.saveParty();
    }

    public void notifyPartySaving() {
        mSaveStatusView.setText(R.string.saving_party);
    }

    /**
     * Called from SavePartyJob's callbacks once the last save of a chain has ended.
     */
    public void notifyPartySaveCompleted(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSaveStatusView.setText(success ? R.string.party_saved : R.string.party_not_saved);
                // The title follows the saved name.
                Party party = DataCache.getInstance().getCurrentParty();
                if (success && party != null) {
                    getSupportActionBar().setTitle(party.getName());
                }
            }
        });
    }

    /**
     * Loads the named relations of the current party and caches the answer before the callback
     * runs.
     */
    public void loadPartyRemainsAsync(List<String> relationProps, final AsyncCallback<Party> asyncCallback) {
        Backendless.Data.of(Party.class).loadRelations(DataCache.getInstance().getCurrentParty(), relationProps, new AsyncCallback<Party>() {
            @Override
            public void handleResponse(Party response) {
                DataCache.getInstance().setCurrentParty(response);
                if (asyncCallback != null) {
                    asyncCallback.handleResponse(response);
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.d(WHOAMI, "fault: " + fault);
                if (asyncCallback != null) {
                    asyncCallback.handleFault(fault);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.party_view_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.grocery_list:
                startActivity(ShoppingListActivity.makeIntent(this));
                return true;
            case R.id.party_list:
                // The list opens a party in a new party screen, so this one closes.
                startActivity(PartyListActivity.makeIntent(this));
                finish();
                return true;
            case R.id.save:
                partyController.saveParty();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back in front after another party's screen, this screen's party (as it was when the screen
     * went behind) and this screen are the current ones again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Party current = DataCache.getInstance().getCurrentParty();
        if (mParty != null && (current == null || !TextUtils.equals(mParty.getObjectId(), current.getObjectId()))) {
            DataCache.getInstance().setCurrentParty(mParty);
        }
        partyController.setPartyViewActivity(this);
    }

    @Override
    protected void onPause() {
        mParty = DataCache.getInstance().getCurrentParty();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The screen below may already be back in front.
        if (partyController.getPartyViewActivity() == this) {
            partyController.setPartyViewActivity(null);
        }
        super.onDestroy();
    }
}
