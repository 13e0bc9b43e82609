/*
 * Shows one occasion as an image with a localized label. Row taps go to the supplied listener, or,
 * when none is given, to getPartyInspiration on the hosting PartyOccasionActivity. bindModel sets
 * mOccasion and a tap reads it, so a recycled row reports whichever occasion was bound to it last.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.views.PartyOccasionActivity;
import com.squareup.picasso.Picasso;

public class OccasionRowHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private PartyOccasionActivity partyOccasionActivity;
    private TextView mButton;
    private ImageView mImage;
    private Occasion mOccasion;
    private Picasso picasso;

    public OccasionRowHolder(View row, final OnOccassionSelectedListener onOccassionSelectedListener) {
        super(row);
        mButton = (TextView) row.findViewById(R.id.occasion_element_button);
        mImage = (ImageView) row.findViewById(R.id.occasion_element_image);
        // The row's context is cast to PartyOccasionActivity, so this holder works only inside
        // that activity; the cast happens even when a listener is supplied.
        partyOccasionActivity = (PartyOccasionActivity) row.getContext();

        FontUtils.applyBitterFont(partyOccasionActivity, mButton);

        picasso = PartyPlannerApplication.getInstance().getPicasso();

        // With a listener, the holder's own onClick is not registered. Without one, taps go to
        // onClick, which forwards to the activity.
        if (onOccassionSelectedListener!=null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOccassionSelectedListener.onSelected(mOccasion);
                }
            });
        } else {
            row.setOnClickListener(this);
        }


    }

    void bindModel(Occasion occasion) {
        // The image is resized to 326 by 140 before it is shown.
        picasso
                .load(occasion.getImageURL())
                .resize(326, 140)
                .into(mImage);
        mOccasion = occasion;
        mButton.setText(ViewUtils.isSpanish() ? occasion.getNameEs() : occasion.getNameEn());
    }

    @Override
    public void onClick(View v) {
        partyOccasionActivity.getPartyInspiration(mOccasion);
    }

    /**
     * Callback for a tapped row; it receives the occasion bound to that row at tap time.
     */
    public interface OnOccassionSelectedListener {
        void onSelected(Occasion occasion);
    }
}
