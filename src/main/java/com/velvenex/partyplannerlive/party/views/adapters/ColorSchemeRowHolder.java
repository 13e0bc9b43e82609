/*
 * Shows one color scheme row with its image, localized name and a checkbox that marks the party's
 * current scheme. Row taps and user-made checkbox changes both end in the activity's runNextStep
 * with the bound scheme. The activity's public isInit flag is state shared between bindModel and
 * the checkbox listener. bindModel raises it only around its own setChecked, so a programmatic
 * check is not taken as a user choice.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.views.PartyColorSchemeActivity;
import com.squareup.picasso.Picasso;

public class ColorSchemeRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView mLabel;
    private ImageView mImage;
    private PartyColorSchemeActivity mContext;

    private ColorScheme mColorScheme;
    private Picasso picasso;
    private CheckBox checkBox;
    private ColorScheme selectedColorScheme;

    public ColorSchemeRowHolder(final View row) {
        super(row);
        mLabel = (TextView) row.findViewById(R.id.color_schema_element_label);
        mImage = (ImageView) row.findViewById(R.id.color_schema_element_image);
        checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        mContext = (PartyColorSchemeActivity) row.getContext();
        row.setOnClickListener(this);

        // While the activity's isInit flag is set, a check change only clears the flag. Every
        // other change acts like a row tap. bindModel sets the flag around its setChecked, so
        // binding (or recycling) a row never picks a scheme.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(mContext.isInit){
                    // Always leaves the flag false, since this branch runs only while isInit is
                    // true.
                    mContext.isInit = !mContext.isInit;
                } else {
                    row.callOnClick();
                }

            }
        });

        picasso = PartyPlannerApplication.getInstance().getPicasso();

        // Captured once when the holder is built; a null party scheme leaves every row unchecked.
        selectedColorScheme = DataCache.getInstance().getCurrentParty().getColorScheme();
    }

    void bindModel(ColorScheme colorScheme){

        picasso.load(colorScheme.getImageURL()).into(mImage);
        mColorScheme = colorScheme;
        mLabel.setText(ViewUtils.isSpanish()? colorScheme.getNameEs() : colorScheme.getNameEn());
        mContext.isInit = true;
        checkBox.setChecked(selectedColorScheme != null && selectedColorScheme.equals(colorScheme));
        // Needed because setChecked fires no callback when the state does not change: rebinding an
        // already checked row to the selected scheme would otherwise leave isInit true and swallow
        // the next user change.
        mContext.isInit = false;
    }

    @Override
    public void onClick(View v) {
      mContext.runNextStep(mColorScheme);

    }
}
