/*
 * Feeds a list of occasions into a RecyclerView, creating one OccasionRowHolder per row and giving
 * each the same selection listener, which may be null. The list is held by reference, and a null
 * list shows zero rows.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.entities.Occasion;

import java.util.List;

public class OccasionAdapter extends RecyclerView.Adapter<OccasionRowHolder> {

    private Context mContext;
    private List<Occasion> mOccasionList;
    private OccasionRowHolder.OnOccassionSelectedListener onOccassionSelectedListener;

    public OccasionAdapter(Context context, List<Occasion> occasions, OccasionRowHolder.OnOccassionSelectedListener listener) {
        mContext = context;
        mOccasionList = occasions;
        onOccassionSelectedListener = listener;
    }

    @Override
    public OccasionRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView attaches rows itself.
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new OccasionRowHolder(
                li.inflate(R.layout.content_occasion_element, parent, false),
                onOccassionSelectedListener);
    }

    @Override
    public void onBindViewHolder(OccasionRowHolder holder, int position) {
        holder.bindModel(mOccasionList.get(position));
    }

    @Override
    public int getItemCount() {
        return mOccasionList == null ? 0 : mOccasionList.size();
    }
}
