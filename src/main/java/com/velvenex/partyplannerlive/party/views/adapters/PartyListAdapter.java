/*
 * Shows the user's parties in a RecyclerView, one PartyRowHolder per row. replaceList drops
 * parties without an objectId, removes duplicates and sorts the rest. The positions used by
 * getItem, onBindViewHolder and remove therefore refer to this filtered, sorted list and not to
 * the caller's list.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.entities.Party;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PartyListAdapter extends RecyclerView.Adapter<PartyRowHolder> {

    List<Party> mPartyList = new ArrayList<>();
    Context mContext;

    public PartyListAdapter(Context context) {
        mContext = context;
    }

    public void replaceList(List<Party> partyList) {
        // The list is cleared first so old and new parties are never mixed.
        mPartyList.clear();

        //  Filter out any parties that don't have an objectId
        List<Party> nonNullParties = new ArrayList<>();
        for (Party party : partyList) {
            if (!TextUtils.isEmpty(party.getObjectId())) {
                nonNullParties.add(party);
            }
        }

        // Duplicates are decided by Party's equals and hashCode. The HashSet drops the input
        // order, and the sort then imposes Party's natural ordering, which requires Party to be
        // Comparable.
        mPartyList.addAll(removeDups(nonNullParties));
        Collections.sort(mPartyList);
        notifyDataSetChanged();
    }

    private List<Party> removeDups(List<Party> partyList) {
        HashSet<Party> hs = new HashSet<>();
        hs.addAll(partyList);
        return new ArrayList<>(hs);
    }

    public Party getItem(int position) {
        return mPartyList.get(position);
    }

    @Override
    public PartyRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PartyRowHolder(LayoutInflater.from(mContext).
                inflate(R.layout.content_party_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PartyRowHolder holder, int position) {
        holder.bindModel(mPartyList.get(position));
    }

    @Override
    public int getItemCount() {
        return mPartyList == null ? 0 : mPartyList.size();
    }

    /**
     * Positions at or past the end are ignored. notifyItemRemoved updates only the removed row
     * instead of redrawing the whole list.
     */
    public void remove(int position) {
        if (mPartyList.size() > position) {
            mPartyList.remove(position);
            notifyItemRemoved(position);
        }
    }
}
