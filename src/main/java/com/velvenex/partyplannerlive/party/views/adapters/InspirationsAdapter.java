/*
 * Feeds moodboards to a RecyclerView on the inspirations screen. Each holder is created with the
 * active moodboard id and the heart flag held by the adapter. onBindViewHolder passes the
 * moodboard at the position to bindModel, which compares it with that id.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.entities.Moodboard;

import java.util.List;

public class InspirationsAdapter extends RecyclerView.Adapter<InspirationsRowHolder> {
    Context mContext;
    List<Moodboard> mInspirationsList;
    String mActiveMoodboardId;
    boolean heartIconPresent;

    public InspirationsAdapter(Context context, List<Moodboard> inspirationsList, String activeMoodboardId, boolean heartIconPresent) {
        mContext = context;
        mInspirationsList = inspirationsList;
        mActiveMoodboardId = activeMoodboardId;
        // Passed to each holder, where it chooses between runNextStep and the party name dialog
        // when the heart is tapped.
        this.heartIconPresent = heartIconPresent;
    }

    @Override
    public InspirationsRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = li.inflate(R.layout.content_inspirations_element, parent, false);
        // Holders cast the row context to PartyInspirationsActivity, so mContext has to be that
        // activity.
        return new InspirationsRowHolder(row, mActiveMoodboardId, heartIconPresent);
    }

    @Override
    public void onBindViewHolder(InspirationsRowHolder holder, int position) {
        holder.bindModel(mInspirationsList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mInspirationsList == null) ? 0 : mInspirationsList.size();
    }

}
