/*
 * Saves the party held in DataCache to Backendless and repeats the save for as long as
 * PartyController reports changes since the last save, then rebuilds the party's search tags and
 * reports the outcome. The constructor picks one of two paths: saving the Party object through
 * Data.of, or saving its map form to the "Party" table through Persistence. onRun raises
 * PartyController's saving flag, and each path lowers it on its last success or on a fault it does
 * not retry. Results go to the default EventBus and, when present, to the PartyViewActivity. A
 * fault whose code contains wifi.RSSI_CHANGE re-runs the save.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.text.TextUtils;
import android.util.Log;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.party.PartyTags;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Style;
import com.velvenex.partyplannerlive.party.entities.Tag;
import com.velvenex.partyplannerlive.party.entities.Type;
import com.velvenex.partyplannerlive.party.events.SavePartyResultEvent;
import com.velvenex.partyplannerlive.party.views.PartyViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SavePartyJob extends KellogsJob {
	
	private static String WHOAMI = "SavePartyJob- ";
	/**
	 * True selects the map save through Persistence; false saves the Party object.
	 */
	private boolean useHashmap;
    /**
     * Kept apart from the inherited activity field, which the base constructor sets only when a
     * connection is present; each notify call checks it for null.
     */
    private PartyViewActivity partyViewActivity;

    public SavePartyJob(PartyViewActivity activity, boolean useHashmap) {
        super(activity);
        this.partyViewActivity = activity;
        this.useHashmap = useHashmap;
    }
	
	
	@Override
	public void onRun() throws Throwable {
        // Set again on every run, including the chained re-runs from the callbacks, so it stays
        // true until the final success or a fault that is not retried.
        PartyController.setPartySaving(true);

        // The map path writes to the "Party" table through Persistence and copies back only
        // __meta, not a whole party.
        if (!useHashmap) {
            Backendless.Data.of(Party.class)
                .save(DataCache.getInstance().getCurrentParty(),
                        new AsyncCallback<Party>() {
                            public void handleResponse(Party party) {
                                PartyPlannerLog.v(WHOAMI, "Party Saved");
                                //If another save request is pending, fire again.
                                if (PartyController.haveChangesOccurredSinceLastSave()) {
                                    try {
                                        Log.d(WHOAMI, "More changes found, saving again");
                                        // A new party saves again under the id it was just given.
                                        DataCache.getInstance().getCurrentParty().setObjectId(party.getObjectId());
                                        // Re-entering onRun starts a new async save of the cached
                                        // party; a throwable from it is printed, not passed to the
                                        // job queue.
                                        onRun();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    Log.d(WHOAMI, "No new changes found. Done saving.");
                                    PartyController.setPartySaving(false);
                                    // The party the server returned replaces the cached one only
                                    // after the last chained save, so the cache holds the server's
                                    // copy with its objectId.
                                    DataCache.getInstance().setCurrentParty(party);
                                    EventBus.getDefault().post(new SavePartyResultEvent(party));
                                    // Tags are rebuilt from the saved party after the result event
                                    // is posted.
                                    syncPartyTags(party);
                                    if (partyViewActivity != null){
                                        partyViewActivity.notifyPartySaveCompleted(true);
                                    }
                                }
                            }

                            public void handleFault(BackendlessFault fault) {
                                //try again if it's just an unexplainable wifi: rssi change exception
                                checkIfUserHasBeenKickedOut(fault, activity);
                                // Takes the failure branch when the fault is null, has no code, or
                                // has a code without wifi.RSSI_CHANGE; only a code containing that
                                // text leads to a retry.
                                if (fault == null || TextUtils.isEmpty(fault.getCode())
                                        || !fault.getCode().contains("wifi.RSSI_CHANGE")) {
                                    PartyPlannerLog.v(WHOAMI, "Party not saved due to: " + fault.toString());
                                    EventBus.getDefault().post(new SavePartyResultEvent());
                                    PartyController.setPartySaving(false);
                                    if (partyViewActivity != null) {
                                        partyViewActivity.notifyPartySaveCompleted(false);
                                    }
                                } else {
                                    try {
                                        onRun();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
        } else {
                // The Persistence API saves a plain map, so the cached party is turned into one
                // and written to the table named "Party".
                HashMap<String, Object> map = DataCache.getInstance().getCurrentParty().toHashMap();

                Backendless.Persistence.of("Party")
                        .save(map,new AsyncCallback<Map>() {
                            public void handleResponse(Map map) {
                                PartyPlannerLog.v(WHOAMI, "Party MAP Saved");
                                //manually tack on the __meta data
                                DataCache.getInstance().getCurrentParty().__meta = map.get("__meta");
                                if (PartyController.haveChangesOccurredSinceLastSave()) {
                                    try {
                                        Log.d(WHOAMI, "More changes found, saving again");
                                        onRun();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    Log.d(WHOAMI, "No new changes found. Done saving.");
                                    PartyController.setPartySaving(false);
                                    // This path posts the raw response map, not a
                                    // SavePartyResultEvent, so subscribers to that event type hear
                                    // from this path only when a save fails.
                                    EventBus.getDefault().post(map);
                                    // The response here is a map, not a Party, so tags are synced
                                    // on the cached party.
                                    syncPartyTags(DataCache.getInstance().getCurrentParty());
                                    if (partyViewActivity != null){
                                        partyViewActivity.notifyPartySaveCompleted(true);
                                    }
                                }
                            }

                            public void handleFault(BackendlessFault fault) {
                                // Passes partyViewActivity, which the constructor sets whatever
                                // the connection state was.
                                checkIfUserHasBeenKickedOut(fault, partyViewActivity);
                                //try again if it's just an unexplainable wifi: rssi change exception
                                if (fault == null || TextUtils.isEmpty(fault.getCode())
                                        || !fault.getCode().contains("wifi.RSSI_CHANGE")) {
                                    PartyPlannerLog.v(WHOAMI, "Party not saved due to: " + fault.toString());
                                    EventBus.getDefault().post(new SavePartyResultEvent());
                                    PartyController.setPartySaving(false);
                                    if (partyViewActivity != null){
                                        partyViewActivity.notifyPartySaveCompleted(false);
                                    }
                                } else {
                                    try {
                                        onRun();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                });
        }
	}
    /**
     * Rebuilds a party's tags from scratch: it clears the existing tags, adds the tag of the
     * occasion, style, type and color scheme where the item and its tag are both present, and then
     * adds one kids-friendly search tag. A party with only a style tag, for example, ends up with
     * that tag plus "ak" or "ao". It is static, so it works on any party, such as the one a save
     * returned.
     */
    public static void syncPartyTags(Party party){
        // Get rid of all the tags we have from before.
        PartyTags.clearAllTagsFromParty(party);

        final Occasion occasion = party.getOccasion();
        if (occasion != null && occasion.getTag()!=null) {
            PartyTags.addTagToParty(party, occasion.getTag());
        }
        final Style style = party.getStyle();
        if (style!=null && style.getTag()!=null) {
            PartyTags.addTagToParty(party, style.getTag());
        }
        final Type type = party.getType();
        if (type!=null && type.getTag()!=null) {
            PartyTags.addTagToParty(party, type.getTag());
        }
        final ColorScheme colorScheme = party.getColorScheme();
        if (colorScheme!=null && colorScheme.getTag()!=null) {
            PartyTags.addTagToParty(party, colorScheme.getTag());
        }

        // search tag marking the party as kids friendly ("ak") or not ("ao")
        Tag kidsFriendlyForSearch = new Tag();
        kidsFriendlyForSearch.setTag(party.isKidsFriendly() ? "ak" : "ao");
        // Unlike the other four, this tag is built here and never null, so it is added on every
        // sync.
        PartyTags.addTagToParty(party, kidsFriendlyForSearch);
    }
			
}
