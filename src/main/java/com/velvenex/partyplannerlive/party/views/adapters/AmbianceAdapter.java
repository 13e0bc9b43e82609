/*
 * Binds a list of music playlists to rows of a BaseAdapter for the party ambiance screen. Each
 * getView call fills the name and description in Spanish or English according to
 * ViewUtils.isSpanish, and loads the cover with Picasso. Tapping the row hands the playlist to the
 * activity's runNextStep, while tapping the cover opens the playlist URL with an ACTION_VIEW
 * intent. The current party's playlist is read from DataCache on every getView, so the selected
 * marker follows the cache whenever rows are redrawn.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.MusicPlaylist;
import com.velvenex.partyplannerlive.party.views.PartyAmbianceActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AmbianceAdapter extends BaseAdapter {
    private final PartyAmbianceActivity mContext;
    /**
     * Stored by reference, so getCount and getItem read whatever the caller's list holds at the
     * time the adapter is asked.
     */
    private final List<MusicPlaylist> mMusicPlaylistList;

    public AmbianceAdapter(PartyAmbianceActivity context, List<MusicPlaylist> musicPlaylistList) {
        mContext = context;
        mMusicPlaylistList = musicPlaylistList;
    }

    @Override
    public int getCount() {
        return mMusicPlaylistList.size();
    }

    @Override
    public MusicPlaylist getItem(int position) {
        return mMusicPlaylistList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the playlist when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final MusicPlaylist musicPlaylist = getItem(position);

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        // convertView is never reused; a new row is inflated on each call, so no listener or icon
        // from an earlier playlist is carried into this row.
        View view = layoutInflater.inflate(R.layout.content_ambiance_element, parent, false);

        TextView mLabel, mTime;
        final ImageView mImage, mIconLiked;
        mLabel = (TextView) view.findViewById(R.id.name);
        mTime = (TextView) view.findViewById(R.id.time);
        mImage = (ImageView) view.findViewById(R.id.icon);
        mIconLiked = (ImageView) view.findViewById(R.id.icon_selected);

        final PartyAmbianceActivity context = (PartyAmbianceActivity) view.getContext();

        final MusicPlaylist selectedMusicPlaylist = DataCache.getInstance().getCurrentParty().getMusicPlaylist();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.runNextStep(musicPlaylist);
            }
        });

        Picasso.with(context).load(musicPlaylist.getCoverImageUrl()).into(mImage);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(musicPlaylist.getUrl()));
                context.startActivity(browserIntent);
            }
        });
        mLabel.setText(ViewUtils.isSpanish()? musicPlaylist.getNameEs() : musicPlaylist.getNameEn());
        mTime.setText(ViewUtils.isSpanish()? musicPlaylist.getDescriptionEs() : musicPlaylist.getDescriptionEn());
        // Selection is decided by equals against the party's playlist: the matching row gets the
        // active select icon, and every other row gets the add-playlist icon.
        mIconLiked.setImageResource(musicPlaylist.equals(selectedMusicPlaylist) ? R.drawable.icn_select_active : R.drawable.btn_add_playlist);


        return view;
    }

}
