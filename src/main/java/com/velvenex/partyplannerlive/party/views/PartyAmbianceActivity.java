/*
 * Lists cached music playlists whose tags include every tag of the current party, with a
 * non-clickable image footer below them. runNextStep returns the chosen playlist to the caller
 * under AMBIANCE and closes the screen.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.PartyTags;
import com.velvenex.partyplannerlive.party.entities.MusicPlaylist;
import com.velvenex.partyplannerlive.party.entities.Tag;
import com.velvenex.partyplannerlive.party.views.adapters.AmbianceAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PartyAmbianceActivity extends BasePartyActivity {
	
	/**
	 * Extra key under which runNextStep stores the chosen playlist.
	 */
	public static final String AMBIANCE = "AMBIANCE";
	
    private ListView mAmbianceListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_ambiance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar, R.string.s13_t08);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        mAmbianceListView = (ListView) findViewById(R.id.content_party_color_scheme_list_layout);
        List<MusicPlaylist> musicPlaylists = DataCache.getInstance().getMusicPlaylists();
        
        List<Tag> partyTags = PartyTags.getTagsForParty(DataCache.getInstance().getCurrentParty());
        List<MusicPlaylist> filteredMusicPlaylists = new ArrayList<>();
        List<String> partyTagNames = new ArrayList<>();
        // A null tag list or null tags add no names. With no names, containsAll is true for every
        // playlist, so none are filtered out.
        if (partyTags != null) {
	        for (Tag partyTag : partyTags) {
	        	if (partyTag != null) {
	        		partyTagNames.add(partyTag.getTag());
	        	}
	        }
        }
        
        //Show PlayLists for only the selected Tags
        for(MusicPlaylist musicPlaylist : musicPlaylists) {
        	List<String> musicTagName = new ArrayList<>();
        	for (Tag tag : musicPlaylist.getTags())
        		musicTagName.add(tag.getTag());
            // Names are compared as strings, ignoring order and extras. Example: party tags Chill,
            // Dinner keep a playlist tagged Dinner, Chill, Jazz and drop one tagged only Chill.
            if (musicTagName.containsAll(partyTagNames)){
            	filteredMusicPlaylists.add(musicPlaylist);
            }
        }
        
        //Get distinct
        LinkedHashSet<MusicPlaylist> playlistHashSet = new LinkedHashSet<>(filteredMusicPlaylists);
        filteredMusicPlaylists.clear();
        musicPlaylists = new ArrayList<>(playlistHashSet);
        
        
        
        	
        AmbianceAdapter ambianceAdapter = new AmbianceAdapter(this, musicPlaylists);
        mAmbianceListView.setAdapter(ambianceAdapter);
        mAmbianceListView.setFooterDividersEnabled(false);
        
        ImageView spotifyLink = new ImageView(this);
        spotifyLink.setFocusable(false);
        spotifyLink.setFocusableInTouchMode(false);
        spotifyLink.setClickable(false);
        spotifyLink.setAdjustViewBounds(true);
        // The footer image is capped at 67dp converted to pixels for this display, and its focus
        // and click flags are off.
        spotifyLink.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, getResources().getDisplayMetrics()));
        spotifyLink.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        spotifyLink.setImageResource(R.drawable.en_mark_music_web_horizontal_gray);
        
        mAmbianceListView.addFooterView(spotifyLink);
    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Only the home arrow is consumed here; other items go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public static Intent makeIntent(Context context) {
        return new Intent(context, PartyAmbianceActivity.class);
    }
    
    /**
     * Returns the playlist as a Serializable or Parcelable extra with RESULT_OK and finishes.
     */
    public void runNextStep(MusicPlaylist musicPlaylist) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(AMBIANCE, musicPlaylist);
		setResult(Activity.RESULT_OK,returnIntent);
		finish();
	}
    
}
