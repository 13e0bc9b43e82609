/*
 * Shows the place cards whose occasion matches the current party's occasion as tappable rows, each
 * opening a detail screen for its card. Callers pass the full list to replaceList, which filters
 * it into the list that getCount, getItem and getView read. From construction, and again whenever
 * a list takes the adapter, it also subscribes to the default EventBus, but only to log the
 * outcome of party saves.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Placecard;
import com.velvenex.partyplannerlive.party.events.SavePartyResultEvent;
import com.velvenex.partyplannerlive.party.views.PlaceCardsDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaceCardAdapter extends BaseAdapter {
    /**
     * The unfiltered list last passed to replaceList, kept by reference and read only while
     * filtering.
     */
    List<Placecard> placecardList = new ArrayList<>();
    /**
     * What the rows show; replaceList rebuilds it in place, so it stays the same list object for
     * the adapter's life.
     */
    List<Placecard> filteredPlacecardList = new ArrayList<>();
    Context mContext;
    private static final String WHOAMI = "MenuAdapter";
    private Picasso picasso;

    public PlaceCardAdapter(Context context) {
        mContext = context;
        // Registered with the default EventBus so that onEvent receives SavePartyResultEvent. The
        // list showing the adapter unregisters it when it lets it go (see below).
        EventBus.getDefault().register(this);
        picasso = PartyPlannerApplication.getInstance().getPicasso();
    }

    public void replaceList(@NonNull List<Placecard> placecards) {
        placecardList = placecards;

        // Only show place cards matching the current party's occasion
        filteredPlacecardList.clear();
        // Needs a current party in DataCache and a non-null occasion on every card; the match uses
        // equals, so three cards of which one shares the party's occasion give one row.
        Occasion occasion = DataCache.getInstance().getCurrentParty().getOccasion();
        for (Placecard placecard : placecardList) {
            if (placecard.getOccasion().equals(occasion)) {
                filteredPlacecardList.add(placecard);
            }
        }
        // Without this an attached list keeps drawing the old count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredPlacecardList.size();
    }

    @Override
    public Placecard getItem(int position) {
        return filteredPlacecardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same card can get another id after
        // replaceList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_recipe_element, parent, false);

        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView mImage = (ImageView) view.findViewById(R.id.image);
        ImageView mBtnFavourite = (ImageView) view.findViewById(R.id.btn_favourite);
        // The shared row layout has a favourite button that place cards do not use, so it is
        // hidden.
        mBtnFavourite.setVisibility(View.GONE);
        final Placecard placecard = getItem(position);
        picasso.load(placecard.getImageUrl()).into(mImage);
        name.setText(placecard.getNameEn());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is captured as final so each row opens its own card.
                mContext.startActivity(PlaceCardsDetailActivity.makeIntent(mContext, placecard));
            }
        });
        return view;
    }

    /** A list takes the adapter (set or attached again), so the bus delivers to it again. */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // The check stops the constructor's registration and this one from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The list lets the adapter go (detached with its screen, or given another adapter). */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // Any single observer leaving unregisters the adapter from the bus, even if another list
        // still holds it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(SavePartyResultEvent event) {
        // Only logs; a save result does not change what the adapter shows.
        PartyPlannerLog.v(WHOAMI, "Party saved? " + event.isSuccess());
    }
}
