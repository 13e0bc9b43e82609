/*
 * Binds a party to a list row showing its name, its start time formatted with the English date
 * pattern from PartyPlannerConfig, and a moodboard cover thumbnail. The Picasso instance is taken
 * from the application object when the holder is built and is reused for every bind.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PartyRowHolder extends RecyclerView.ViewHolder {

    private TextView mTitle;
    private TextView mDate;
    private ImageView mImage;
    private Picasso picasso;


    PartyRowHolder(View row) {
        super(row);
        mTitle = (TextView) row.findViewById(R.id.party_element_title);
        mDate = (TextView) row.findViewById(R.id.party_element_date);
        mImage = (ImageView) row.findViewById(R.id.party_element_image);
        picasso = PartyPlannerApplication.getInstance().getPicasso();
    }

    /**
     * Suppresses the lint check that flags a SimpleDateFormat built without an explicit Locale, so
     * the device's default locale applies. A new formatter is built on each bind.
     */
    @SuppressLint("SimpleDateFormat")
    void bindModel(Party party) {

        mTitle.setText(party.getName());
        // getStartTime is treated as milliseconds since the epoch, which is what the Date
        // constructor expects.
        Date date = new Date(party.getStartTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PartyPlannerConfig.DATE_FORMAT_EN);
        mDate.setText(simpleDateFormat.format(date));

        // Get the moodboard cover image
        Moodboard moodboard = party.getMoodboard();
        // With no moodboard or an empty URL, no load starts and mImage stays empty: a recycled row
        // drops the previous party's cover and any load still running for it.
        picasso.cancelRequest(mImage);
        mImage.setImageDrawable(null);
        if (moodboard != null) {
            String imageUrl = moodboard.getCoverImageUrl();
            // TextUtils.isEmpty returns true for both null and empty strings, so either one skips
            // the load.
            if (!TextUtils.isEmpty(imageUrl)) {
                picasso
                        .load(imageUrl)
                        .resize(84, 84)
                        .into(mImage);
            }
        }
    }
}
