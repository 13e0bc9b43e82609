/*
 * Lists the cached moodboards that carry the chosen occasion's tag and drives picking one for a
 * new or an edited party. A pick goes through the full-screen dialog, whose result reaches
 * onActivityResult, marks the row's heart and calls runNextStep. For a new party that opens
 * PartyNameDialog; a returned name hides the list behind a spinner and asks PartyController to add
 * the party, and the outcome arrives over EventBus as a SavePartyResultEvent or a Map, which opens
 * PartyViewActivity and finishes. For an edit the chosen moodboard is returned to the caller with
 * RESULT_OK. mMoodboardSelectionEnabled gates new picks while a save is in progress.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.RecyclerViewActivity;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.models.UserException;
import com.velvenex.partyplannerlive.party.controllers.InspirationsController;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Tag;
import com.velvenex.partyplannerlive.party.events.SavePartyResultEvent;
import com.velvenex.partyplannerlive.party.views.adapters.InspirationsAdapter;
import com.velvenex.partyplannerlive.party.views.adapters.InspirationsRowHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PartyInspirationsActivity extends RecyclerViewActivity {
    private static final String WHOAMI = "PartyInspirationsActivity";

    private static String OCCASION = "OCASSION";
    private static String KINDOF_PARTY = "KINDOFPARTY";
    public static String INSPIRATION = "INSPIRATION";

    /**
     * Mode values passed as kindofParty in makeIntent; they decide whether a pick leads to naming
     * and saving or is simply returned.
     */
    public static int NEW_PARTY = 0;
    public static int EDIT_PARTY = 1;
    /**
     * Request codes for the two dialogs this screen starts for a result; they only need to differ
     * from each other.
     */
    private int PARTY_NAME_DIALOG = 1;
    private int INSPIRATION_FULLSCREEN_DIALOG = 2;
    /**
     * Moodboard picked for a new party, kept between opening the name dialog and receiving its
     * result.
     */
    private Moodboard mMoodboard;
    /**
     * Row whose heart is turned back off if naming is cancelled; null when no row was laid out.
     */
    private InspirationsRowHolder mActiveRow;
    private RecyclerView mInspirationsListView;
    private Occasion mOccasion;
    private int mKindOfParty;
    /**
     * Read by other classes through isMoodboardSelectionEnabled to refuse picks while false.
     */
    private Boolean mMoodboardSelectionEnabled;
    private View content;
    private View loadingSpinner;
    private Toolbar toolbar;

    private boolean heartIconPresent;
    private Party partyToBeMade;

    public static Intent makeIntent(Context context, Occasion occasion, int kindofParty, Moodboard inspiration, boolean heartIconPresent) {
        Intent intent = new Intent(context, PartyInspirationsActivity.class);
        intent.putExtra(KINDOF_PARTY, kindofParty);
        intent.putExtra(OCCASION, occasion);
        intent.putExtra(INSPIRATION, inspiration);
        intent.putExtra("heart", heartIconPresent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_inspirations);

        toolbar = (Toolbar) findViewById(R.id.party_inspirations_toolbar);
        setToolBar(toolbar, R.string.s11_t01);

        content = findViewById(R.id.content);
        loadingSpinner = findViewById(R.id.progress_spinner);

        TextView subtitle = (TextView) findViewById(R.id.inspiration_subtitle);
        FontUtils.applyBitterFont(this, subtitle);

        Intent intent = getIntent();
        mOccasion = (Occasion) intent.getSerializableExtra(OCCASION);
        mKindOfParty = intent.getIntExtra(KINDOF_PARTY, PartyInspirationsActivity.NEW_PARTY);
        // A missing heart extra means the heart icon is shown.
        heartIconPresent = intent.getBooleanExtra("heart", true);

        Moodboard previousMoodboard = (Moodboard) intent.getSerializableExtra(INSPIRATION);

        mMoodboardSelectionEnabled = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Paired with the unregisters in finish() and onDestroy(), so every finish path stops
        // event delivery and a screen destroyed without finish (e.g. on rotation) is let go.
        EventBus.getDefault().register(this);

        // Build the RecyclerView
        mInspirationsListView = (RecyclerView) findViewById(R.id.content_party_inspirations_list_layout);
        setLayoutManager(new LinearLayoutManager(this));

        //Retrieve the moodboards from the data cache
        List<Moodboard> inspirationList = DataCache.getInstance().getMoodboards();
        // Stays null when no earlier moodboard was passed; the adapter receives it together with
        // the list.
        String previousId = null;
        if (previousMoodboard != null) {
            previousId = previousMoodboard.getObjectId();
        }

        List<Moodboard> filteredMoodboards = new ArrayList<>();
        // Filter out the Moodboards which are not related to the Occasion
        Tag occationTag = mOccasion.getTag();
        for (Moodboard moodboard : inspirationList) {
            // Matching relies on Tag equality; for example a moodboard tagged birthday and outdoor
            // is kept when the occasion's tag is birthday, and one tagged only wedding is dropped.
            if (moodboard.getTags().contains(occationTag)) {
                filteredMoodboards.add(moodboard);
            }
        }

        InspirationsAdapter inspirationsAdapter = new InspirationsAdapter(this, filteredMoodboards, previousId, heartIconPresent);
        setAdapter(inspirationsAdapter);

        //Refresh the inspirations list.
        InspirationsController.getInstance(this).getInspirations();

        hideHeaderIfEdit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the static processing flag shared by all rows each time the screen comes back to
        // the foreground, so rows can react to taps again.
        InspirationsRowHolder.isProcessing = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Subscribe
    public void onEvent(SavePartyResultEvent savePartyResultEvent) {
        PartyPlannerLog.v(WHOAMI, "Party saved");
        // Only a successful save of a new party, with a current party set, opens the party screen
        // and closes this one. A failed save shows the list again so another choice can be made.
        if (savePartyResultEvent.isSuccess() && mKindOfParty == NEW_PARTY) {
            Party party = DataCache.getInstance().getCurrentParty();
            if (party != null) {
                Intent intent = PartyViewActivity.makeIntent(getApplicationContext(), party);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        } else if (!savePartyResultEvent.isSuccess()) {
            Toast.makeText(this, R.string.error_creating_party, Toast.LENGTH_SHORT).show();
            loadingSpinner.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            mMoodboardSelectionEnabled = true;
        }
    }

    @Subscribe
    public void onEvent(Map partyMap) {
        PartyPlannerLog.v(WHOAMI, "Party saved");
        // An edit only hands back the chosen moodboard; a save of the edited party is not its end.
        if (mKindOfParty == EDIT_PARTY) {
            return;
        }
        Party party = DataCache.getInstance().getCurrentParty();
        party.setObjectId((String) partyMap.get("objectId"));
        Intent intent = PartyViewActivity.makeIntent(getApplicationContext(), party);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The mode holds one value, so at most one branch runs; any other mode value does nothing.
     */
    public void runNextStep(Moodboard inspiration, InspirationsRowHolder activeRow) {
        if (mKindOfParty == NEW_PARTY) {
            getPartyNameDialog(inspiration, activeRow);
        }
        if (mKindOfParty == EDIT_PARTY) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(INSPIRATION, inspiration);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, whichever dialog returned.
        InspirationsRowHolder.isProcessing = false;
        if (requestCode == INSPIRATION_FULLSCREEN_DIALOG) {
            if (resultCode == RESULT_OK && data != null) {
                Moodboard inspiration = (Moodboard) data.getSerializableExtra(PartyInspirationFullScreenDialog.INSPIRATION);
                int position = data.getIntExtra(PartyInspirationFullScreenDialog.POSITION, 0);
                // findViewByPosition only finds a row that is currently laid out; the position is
                // the one given to getInspirationFullScreenDialog. A row not laid out (e.g. after
                // recreation) gets no heart, but the choice still goes on.
                View v = getRow(position);

                // Also null when the position given to getInspirationFullScreenDialog no longer
                // maps to a laid-out row.
                InspirationsRowHolder rowHolder = v == null ? null : (InspirationsRowHolder) mInspirationsListView.getChildViewHolder(v);
                if (rowHolder != null) {
                    rowHolder.setFavoriteStateOn();
                }

                runNextStep(inspiration, rowHolder);
            }
            // A cancel returns early. Any other non-OK code falls through to the name-dialog
            // check, which cannot match this request code.
            if (resultCode == RESULT_CANCELED) {
                return;
            }
        }

        if (requestCode == PARTY_NAME_DIALOG) {
            // Selection stays disabled while the party is being saved. It is re-enabled on cancel
            // or when the save fails.
            mMoodboardSelectionEnabled = false;
            if (resultCode == RESULT_OK) {
                // A name returned without a moodboard, or without an occasion, is handled like a
                // cancel; for example after the screen is recreated mMoodboard is null again, so
                // the row's heart is cleared and selection re-enabled.
                String partyName = null;
                if (data != null) {
                    partyName = data.getStringExtra(PartyNameDialog.PARTY_NAME);
                }
                if (partyName != null && mOccasion != null && mMoodboard != null) {
                    loadingSpinner.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    addParty(partyName, mOccasion, mMoodboard);
                } else {
                    resultCode = RESULT_CANCELED;
                }
            }
            if (resultCode == RESULT_CANCELED) {
                // No row is kept when the screen was recreated or the row was not laid out.
                if (mActiveRow != null) {
                    mActiveRow.setFavoriteStateOff();
                }
                mMoodboardSelectionEnabled = true;
            }
            // The row reference is dropped after every name-dialog result so a later result cannot
            // change an old row.
            mActiveRow = null;
        }
    }

    /**
     * Returns the boxed flag; callers that unbox it rely on it being set in onCreate.
     */
    public Boolean isMoodboardSelectionEnabled() {
        return mMoodboardSelectionEnabled;
    }

    public void getPartyNameDialog(Moodboard inspiration, InspirationsRowHolder activeRow) {
        mActiveRow = activeRow;
        mMoodboard = inspiration;
        // The suggested party name follows the app's language, Spanish or English.
        Intent intent = PartyNameDialog.makeIntent(this,
                ViewUtils.isSpanish() ? mOccasion.getDefaultPartyNameEs() : mOccasion.getDefaultPartyNameEn());
        // The result comes back to onActivityResult under PARTY_NAME_DIALOG.
        startActivityForResult(intent, PARTY_NAME_DIALOG);
    }

    /**
     * The position is echoed back by the dialog and used in onActivityResult to find the row to
     * mark.
     */
    public void getInspirationFullScreenDialog(Moodboard moodboard, int position) {
        Intent intent = PartyInspirationFullScreenDialog.makeIntent(this, moodboard, position, false);
        startActivityForResult(intent, INSPIRATION_FULLSCREEN_DIALOG);
    }


    private void hideHeaderIfEdit() {
    }

    public void addParty(String name, Occasion occasion, Moodboard inspiration) {
        PartyController partyController = PartyController.getInstance(this);
        try {
            // The save outcome reaches this screen through the EventBus subscribers, not through a
            // return value.
            partyController.addParty(name, occasion, inspiration);
        } catch (UserException e) {
            e.printStackTrace();
        }
    }

    private View getRow(int position) {
        // Returns null for a position that is not currently laid out.
        return mInspirationsListView.getLayoutManager().findViewByPosition(position);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mInspirationsListView;
    }

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish (rotation, system recreation) leaves the bus here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
