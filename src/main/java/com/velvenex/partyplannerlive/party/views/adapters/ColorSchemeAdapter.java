/*
 * Feeds a list of color schemes to a RecyclerView. onCreateViewHolder inflates the color scheme
 * row layout and wraps it in a ColorSchemeRowHolder, and onBindViewHolder hands the scheme at that
 * position to the holder's bindModel.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;

import java.util.List;

public class ColorSchemeAdapter extends RecyclerView.Adapter<ColorSchemeRowHolder> {
    private Context mContext;
    private List<ColorScheme> mColorSchemeList;

    public ColorSchemeAdapter(Context context, List<ColorScheme> colorSchemes) {
        mContext = context;
        mColorSchemeList = colorSchemes;
    }

    @Override
    public ColorSchemeRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder casts the row's context to PartyColorSchemeActivity, so the context given
        // here has to be that activity.
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = li.inflate(R.layout.content_color_scheme_element, parent, false);
        return new ColorSchemeRowHolder(row);
    }

    @Override
    public void onBindViewHolder(ColorSchemeRowHolder holder, int position) {
        holder.bindModel(mColorSchemeList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read it.
        return mColorSchemeList == null ? 0 : mColorSchemeList.size();
    }
}
