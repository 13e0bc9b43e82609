/*
 * Shows one moodboard row with its image and a favorite heart drawn as two ImageViews, one for on
 * and one for off, and reacts to taps. Static fields tie all holders together: currentActivewRow
 * records the row whose heart was last turned on, and isProcessing blocks further taps once one is
 * accepted. bindModel sets the heart from the active moodboard id. onClick either marks the
 * moodboard and hands it to the activity, or opens the retailer link or the full-screen view.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.views.PartyInspirationsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InspirationsRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final static String WHOAMI = "InspirationsRowHolder";

    private ImageView mImage, mImageFavoriteInactive, mImageFavoriteActive;
    private Moodboard mMoodboard;
    private PartyInspirationsActivity partyInspirationsActivity;
    private String mActiveMoodboardId;
    /**
     * Static and shared by every holder; setFavoriteStateOn turns off the row stored here before
     * taking its place.
     */
    private static InspirationsRowHolder currentActivewRow;
    /**
     * Shared by every holder and set true as soon as a tap is accepted; this class only ever sets
     * it true, so taps stay blocked until other code resets it.
     */
    public static boolean isProcessing = false;
    private Picasso picasso;
    private boolean heartIconPresent;

    public InspirationsRowHolder(View row, String activeMoodboardId, boolean heartIconPresent) {
        super(row);
        mImage = (ImageView) row.findViewById(R.id.inspirations_element_image);
        mImageFavoriteInactive = (ImageView) row.findViewById(R.id.button_favorite_inactive);
        mImageFavoriteActive = (ImageView) row.findViewById(R.id.button_favorite_active);
        partyInspirationsActivity = (PartyInspirationsActivity) row.getContext();
        // Taken from the adapter when the holder is created, so it stays the same across rebinds
        // of this holder.
        mActiveMoodboardId = activeMoodboardId;

        row.setOnClickListener(this);

        mImageFavoriteInactive.setOnClickListener(this);

        picasso = PartyPlannerApplication.getInstance().getPicasso();

        this.heartIconPresent = heartIconPresent;
    }

    void bindModel(final Moodboard inspiration) {
        PartyPlannerLog.v(WHOAMI, inspiration.getObjectId());
        PartyPlannerLog.v(WHOAMI, mActiveMoodboardId);
        picasso.load(ViewUtils.isSpanish() ? inspiration.getTableImageUrlEs() : inspiration.getTableImageUrl()).into(mImage);
        // A recycled row may show another moodboard's heart, so a row that is not the active
        // moodboard is turned off.
        if (inspiration.getObjectId().equals(mActiveMoodboardId)) {
            setFavoriteStateOn();
            // setFavoriteStateOn skips a row whose heart is already on, so this row is recorded
            // here too.
            currentActivewRow = this;
        } else {
            setFavoriteStateOff();
        }
        this.mMoodboard = inspiration;
    }

    @Override
    public void onClick(View v) {
        // A tap is handled only with an internet connection, no other tap in progress and
        // moodboard selection enabled in the activity; otherwise it is ignored.
        if (CheckInternet.isPresent(partyInspirationsActivity)) {
            if (!isProcessing) {
                if (partyInspirationsActivity.isMoodboardSelectionEnabled()) {
                    // Set before the branch, so retailer and full-screen taps also block further
                    // taps.
                    isProcessing = true;
                    final int position = getAdapterPosition();
                    if (v.equals(mImageFavoriteInactive)) {
                        // The heart turns on before the activity is called, and the holder itself
                        // is passed to the activity.
                        setFavoriteStateOn();

                        if(!heartIconPresent){
                            partyInspirationsActivity.runNextStep(mMoodboard, this);
                        } else {
                            partyInspirationsActivity.getPartyNameDialog(mMoodboard, this);
                        }

                    } else {
                        // go to the retailer page
                        if (!TextUtils.isEmpty(mMoodboard.getRetailerUrl())) {
                            List<String> prefixes = new ArrayList<String>();
                            prefixes.add("");
                            prefixes.add("http://");
                            prefixes.add("http://www.");
                            prefixes.add("https://");
                            prefixes.add("https://www.");

                            String link = mMoodboard.getRetailerUrl();
                            for (String prefix : prefixes) {
                                if (URLUtil.isValidUrl(prefix + link)) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + link));
                                    partyInspirationsActivity.startActivity(browserIntent);
                                    break;
                                }
                            }
                        } else {
                            // With no retailer URL, the activity shows the moodboard full screen,
                            // given the adapter position read at tap time.
                            partyInspirationsActivity.getInspirationFullScreenDialog(mMoodboard, position);
                        }
                    }
                }
            }
        }
    }

    public void setFavoriteStateOn() {
        // Does nothing when the heart is already on, so a second call neither turns off another
        // row nor toggles the images.
        if (mImageFavoriteActive.getVisibility() == View.GONE) {
            if (currentActivewRow != null) {
                currentActivewRow.setFavoriteStateOff();
            }
            currentActivewRow = this;

            mImageFavoriteActive.setVisibility(View.VISIBLE);
            mImageFavoriteInactive.setVisibility(View.GONE);
        }
    }


    public void setFavoriteStateOff() {
        // Clears the shared reference only when it points at this row, so turning off a recycled
        // row leaves another row's record alone.
        if (currentActivewRow != null) {
            if (currentActivewRow == this) {
                currentActivewRow = null;
            }
        }
        if (mImageFavoriteActive.getVisibility() == View.VISIBLE) {
            mImageFavoriteActive.setVisibility(View.GONE);
            mImageFavoriteInactive.setVisibility(View.VISIBLE);
        }
    }
}
