package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.RecyclerViewActivity;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.views.adapters.OccasionAdapter;
import com.velvenex.partyplannerlive.party.views.adapters.OccasionRowHolder;

/**
 * First step of party creation: lists the cached occasions. Picking one goes on to the
 * inspirations of that occasion, where the party is named and created.
 */
public class PartyOccasionActivity extends RecyclerViewActivity {

    /**
     * Result extra of the select mode, read by PartyViewFragment for EDIT_OCCASION.
     */
    public static final String OCCASION_SELECTED = "key_occassion_selected";
    private static final String SELECT_ONLY = "SELECT_ONLY";
    private static final String IS_FIRST_SCREEN = "IS_FIRST_SCREEN";
    private static final int NEW_PARTY = 1;

    private RecyclerView mOccasionListView;

    /**
     * @param selectOnly    return the picked occasion to the caller instead of creating a party
     * @param isFirstScreen opened at startup, when there is no party screen or list to go back
     *                      to (after login, or when the user has no party yet): no up arrow
     */
    public static Intent makeIntent(Context context, boolean selectOnly, boolean isFirstScreen) {
        Intent intent = new Intent(context, PartyOccasionActivity.class);
        intent.putExtra(SELECT_ONLY, selectOnly);
        intent.putExtra(IS_FIRST_SCREEN, isFirstScreen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_occasion);

        boolean isFirstScreen = getIntent().getBooleanExtra(IS_FIRST_SCREEN, false);
        getSupportActionBar().setTitle(R.string.choose_occasion);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isFirstScreen);

        // getRecyclerView returns this field, so it is assigned before the layout manager and
        // adapter are set.
        mOccasionListView = (RecyclerView) findViewById(R.id.content_party_occasion_list_layout);
        setLayoutManager(new LinearLayoutManager(this));

        // Without a listener the rows call getPartyInspiration.
        OccasionRowHolder.OnOccassionSelectedListener listener = null;
        if (getIntent().getBooleanExtra(SELECT_ONLY, false)) {
            listener = new OccasionRowHolder.OnOccassionSelectedListener() {
                @Override
                public void onSelected(Occasion occasion) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(OCCASION_SELECTED, occasion);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            };
        }
        setAdapter(new OccasionAdapter(this, DataCache.getInstance().getOccasions(), listener));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mOccasionListView;
    }

    /**
     * Goes on to the inspirations of the occasion, where the party is named and created.
     */
    public void getPartyInspiration(Occasion occasion) {
        Intent intent = PartyInspirationsActivity.makeIntent(this, occasion,
                PartyInspirationsActivity.NEW_PARTY, null, true);
        startActivityForResult(intent, NEW_PARTY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new party's screen is open: this step is done.
        if (requestCode == NEW_PARTY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
