/*
 * Holds one playlist row for a RecyclerView on the ambiance screen and binds a MusicPlaylist into
 * it. The constructor looks up the row's views, routes the row's own click to onClick, and
 * snapshots the current party's playlist from DataCache. bindModel then loads the cover, shows
 * English text only, and shows the selected icon only when the bound playlist equals that
 * snapshot. Row taps go to the activity's runNextStep, and cover taps open the playlist URL with a
 * browser intent.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.entities.MusicPlaylist;
import com.velvenex.partyplannerlive.party.views.PartyAmbianceActivity;
import com.squareup.picasso.Picasso;

public class AmbianceRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final static String WHOAMI = "AmbianceRowHolder";

    TextView mLabel, mTime;
    ImageView mImage, mIconLiked;
    PartyAmbianceActivity mContext;
    MusicPlaylist musicPlaylist;
    MusicPlaylist selectedMusicPlaylist;

    public AmbianceRowHolder(View row) {
        super(row);
        mLabel = (TextView) row.findViewById(R.id.name);
        mTime = (TextView) row.findViewById(R.id.time);
        mImage = (ImageView) row.findViewById(R.id.icon);
        mIconLiked = (ImageView) row.findViewById(R.id.icon_selected);
        mContext = (PartyAmbianceActivity) row.getContext();

        // Read once per holder, so a later change of the party's playlist does not move the icon
        // in holders that already exist.
        selectedMusicPlaylist = DataCache.getInstance().getCurrentParty().getMusicPlaylist();

        row.setOnClickListener(this);
    }

    void bindModel(final MusicPlaylist musicPlaylist) {
        this.musicPlaylist = musicPlaylist;

        PartyPlannerLog.v(WHOAMI,"ImageUrl: "+musicPlaylist.getCoverImageUrl());
        Picasso.with(mContext).load(musicPlaylist.getCoverImageUrl()).into(mImage);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(musicPlaylist.getUrl()));
                AmbianceRowHolder.this.mContext.startActivity(browserIntent);
            }
        });
        mLabel.setText(musicPlaylist.getNameEn());
        mTime.setText(musicPlaylist.getDescriptionEn());

        mIconLiked.setVisibility(musicPlaylist.equals(selectedMusicPlaylist) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Passes the playlist stored by the most recent bindModel; before any bind it is null.
        mContext.runNextStep(musicPlaylist);
    }

}
