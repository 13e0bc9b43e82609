/*
 * Holds one process-wide in-memory copy of the signed-in user and the party catalogue lists loaded
 * elsewhere, and hands them out by reference through the getters. Setters for occasions,
 * moodboards, recipes, placecards and music playlists also walk the new list and ask the shared
 * Picasso instance to prefetch each image, so later screens can show them from cache. The user is
 * mirrored to private SharedPreferences so it can be rebuilt after the process restarts. Setting
 * the current party records its id as the most recent party, syncs its tags and moves it to the
 * end of the parties list.
 */
package com.velvenex.partyplannerlive;

import android.content.Context;
import android.content.SharedPreferences;

import com.backendless.BackendlessUser;
import com.velvenex.partyplannerlive.login.models.User;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.entities.Config;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.entities.MusicPlaylist;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Placecard;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.entities.RecipeCategory;
import com.velvenex.partyplannerlive.party.entities.Style;
import com.velvenex.partyplannerlive.party.entities.Type;
import com.velvenex.partyplannerlive.party.jobs.SavePartyJob;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DataCache {

    private static DataCache instance;

    /**
     * Lazily creates the single instance and takes the static Picasso reference from the
     * application at the same moment. The instance field is only assigned here, so any setter that
     * prefetches images has already had Picasso set.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
            picasso = PartyPlannerApplication.getInstance().getPicasso();
        }
        return instance;
    }
    private User user;
    private static Picasso picasso;
    private List<Occasion> occasions = new ArrayList<>();
    private List<Moodboard> moodboards = new ArrayList<>();
    private List<Recipe> recipes = new ArrayList<>();
    private List<Placecard> placecards = new ArrayList<>();
    private List<Party> parties = new ArrayList<>();
    private List<ColorScheme> colorSchemes = new ArrayList<>();
    private List<MusicPlaylist> musicPlaylists = new ArrayList<>();
    private List<Style> styles = new ArrayList<>();
    private List<Type> types = new ArrayList<>();
    private List<RecipeCategory> recipeCategories = new ArrayList<>();
    private Config config;

    private Party party;

    /**
     * Returns the cached user when one was set in this process. Otherwise it builds a fresh User
     * from the preference keys that setUser writes, reading any missing key as an empty string.
     * The rebuilt user is not stored in the field, so each call reads preferences again until
     * setUser runs.
     */
    public User getUser(Context context) {
        if (user != null) {
            return user;
        }
        SharedPreferences preferences = context.getSharedPreferences(PartyPlannerApplication.getInstance().getPackageName(),Context.MODE_PRIVATE);
        return new User(preferences.getString("ownerId", ""), preferences.getString("objectId", ""), preferences.getString("facebookId", ""), preferences.getString("firstName", ""), preferences.getString("lastName", ""), preferences.getString("email", ""));
    }

    /**
     * Caches the user in memory and writes the same six keys that getUser reads. Email comes from
     * getEmail and the rest are properties cast to String. apply commits in the background, but
     * getUser checks the field first, so reads in this process do not wait on it. A null user
     * throws when it is converted.
     */
    public void setUser(Context context, User user) {
        this.user = user;
        SharedPreferences preferences = context.getSharedPreferences(PartyPlannerApplication.getInstance().getPackageName(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackendlessUser backendlessUser = user.toBackendlessUser();
        editor.putString("facebookId", (String)backendlessUser.getProperty("facebookId"));
        editor.putString("ownerId", (String)backendlessUser.getProperty("ownerId"));
        editor.putString("objectId", (String)backendlessUser.getProperty("objectId"));
        editor.putString("firstName", (String)backendlessUser.getProperty("firstName"));
        editor.putString("lastName", (String)backendlessUser.getProperty("lastName"));
        editor.putString("email", backendlessUser.getEmail());
        editor.apply();
    }

    public List<Occasion> getOccasions() {
        return occasions;
    }

    /**
     * Replaces the list, then for each occasion fetches its image resized to 326 by 140 pixels
     * into Picasso's cache without a target view.
     */
    public void setOccasions(List<Occasion> occasions) {
        this.occasions = occasions;
        for(Occasion o : occasions) {
            picasso.load(o.getImageURL()).resize(326,140).fetch();
        }
    }

    public List<Moodboard> getMoodboards() {
        return moodboards;
    }

    public void setMoodboards(List<Moodboard> moodboards) {
        this.moodboards = moodboards;
        // Each moodboard prefetches three images: the cover at 84 by 84 and both table images at
        // full size.
        for(Moodboard moodboard : moodboards) {
            picasso.load(moodboard.getCoverImageUrl()).resize(84,84).fetch();
            picasso.load(moodboard.getTableImageUrl()).fetch();
            picasso.load(moodboard.getTableImageUrlEs()).fetch();
        }
    }

    public List<Recipe> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<Recipe> recipes) {
        this.recipes = recipes;
        for (Recipe recipe : recipes) {
            picasso.load(recipe.getCoverImageURL());
            picasso.load(recipe.getTableImageURL()).resize(367, 210).fetch();
        }
    }

    public List<Placecard> getPlacecards() {
        return placecards;
    }

    public void setPlacecards(List<Placecard> placecards) {
        this.placecards = placecards;
        for (Placecard placecard : placecards) {
            picasso.load(placecard.getImageUrl()).fetch();
        }
    }

    public List<Party> getParties() {
        return parties;
    }

    public void setParties(List<Party> parties) {
        this.parties = parties;
    }

    public List<ColorScheme> getColorSchemes() {
        return colorSchemes;
    }

    public void setColorSchemes(List<ColorScheme> colorSchemes) {
        this.colorSchemes = colorSchemes;
    }

    public List<MusicPlaylist> getMusicPlaylists() {
        return musicPlaylists;
    }

    public void setMusicPlaylists(List<MusicPlaylist> musicPlaylists) {
        this.musicPlaylists = musicPlaylists;
        for (MusicPlaylist musicPlaylist : musicPlaylists) {
            picasso.load(musicPlaylist.getCoverImageUrl()).fetch();
        }
    }

    public Party getCurrentParty() {
        return party;
    }

    /**
     * Ignores null. Otherwise it saves the party's objectId as the most recent party and syncs its
     * tags before touching the list. The loop keeps the last index whose element equals the party,
     * removes that one entry and appends the party, so it ends up last. Example: parties [A, B, C]
     * with a party equal to B gives index 1, then [A, C], then [A, C, B]. A party not in the list
     * is simply appended, and a null list is replaced with a new one first.
     */
    public void setCurrentParty(Party party) {
        if(party != null) {
            this.party = party;
            PartyPlannerConfig.saveMostRecentPartyId(PartyPlannerApplication.getInstance().getApplicationContext(), party.getObjectId());
            int index = -1;
            SavePartyJob.syncPartyTags(party);
            if (parties != null && !parties.isEmpty()) {
                for (int i = 0; i < parties.size(); i++) {
                    if (parties.get(i).equals(party)) index = i;
                }
                if (index > -1) parties.remove(index);
            }
            if (parties == null) {
                parties = new ArrayList<>();
            }
            parties.add(parties.size(), party);
        }

    }

    public List<Style> getStyles() {
        return styles;
    }

    public void setStyles(List<Style> styles) {
        this.styles = styles;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    public List<RecipeCategory> getRecipeCategories() {
        return recipeCategories;
    }

    public void setRecipeCategories(List<RecipeCategory> recipeCategories) {
        this.recipeCategories = recipeCategories;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
