package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;

/**
 * Spinner adapter of the party screen. The row given to setSelection is shown in bold pink in the
 * drop-down, so the party's current choice stands out.
 */
public class PartyViewSpinnerAdapter extends ArrayAdapter<String> {

    private int mSelection = -1;

    public PartyViewSpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public void setSelection(int position) {
        mSelection = position;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are recycled, so every row gets its style set, not only the chosen one.
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        if (position == mSelection) {
            row.setTextColor(getContext().getResources().getColor(R.color.lipstickPink));
            row.setTypeface(null, Typeface.BOLD);
        } else {
            row.setTextColor(getContext().getResources().getColor(R.color.descriptionGray));
            row.setTypeface(null, Typeface.NORMAL);
        }
        return row;
    }
}
