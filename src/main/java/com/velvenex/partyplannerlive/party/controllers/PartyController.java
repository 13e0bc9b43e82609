/*
 * Creates, saves, deletes and lists parties by queueing background jobs on the shared JobManager,
 * with the party being edited held as DataCache's current party. getInstance keeps one instance
 * and swaps in the caller's activity. The PartyViewActivity that list and save jobs report to is
 * set separately through setPartyViewActivity. Two static flags track saving: after
 * setPartySaving(true), change notifications are recorded instead of passed to the view until
 * setPartySaving(false).
 */
package com.velvenex.partyplannerlive.party.controllers;

import android.app.Activity;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.login.models.UserException;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.jobs.DeletePartyJob;
import com.velvenex.partyplannerlive.party.jobs.GetPartyListJob;
import com.velvenex.partyplannerlive.party.jobs.SavePartyJob;
import com.velvenex.partyplannerlive.party.views.PartyViewActivity;

import java.util.Calendar;

public class PartyController extends Controller {

    private PartyViewActivity partyViewActivity;

    private static PartyController instance;

    private static boolean isPartySavingToBackendless = false;
    private static boolean haveChangesOccurredSinceLastSave = false;


    public PartyController(Activity activity) {
        super(activity);
    }

    public static synchronized PartyController getInstance(Activity activity) {
        if(instance == null) {
            instance = new PartyController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void setPartyViewActivity(PartyViewActivity partyViewActivity) {
        this.partyViewActivity = partyViewActivity;
    }

    public PartyViewActivity getPartyViewActivity() {
        return partyViewActivity;
    }

    public void getPartyList() throws UserException {
        // The job is built with partyViewActivity, not activity, so it gets null unless
        // setPartyViewActivity was called first.
        mJobManager.addJobInBackground(new GetPartyListJob(partyViewActivity));
    }

    /**
     * occasion and inspiration must be non-null, since their defaults are read below.
     */
    public void addParty(String partyName,Occasion occasion, Moodboard inspiration) throws UserException {

        Party party = new Party();
        // created is in epoch seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000, while
        // updated below keeps milliseconds.
        Long currentTime = System.currentTimeMillis()/1000;

        party.setName(partyName);
        party.setCreated(currentTime);
        party.setOccasion(occasion);
        party.setMoodboard(inspiration);
        party.setColorScheme(inspiration.getDefaultColorScheme());
        party.setStartTime(occasion.getDefaultStartTime().getTime());
        party.setEndTime(occasion.getDefaultEndTime().getTime());
        party.setStyle(DataCache.getInstance().getConfig().getDefaultStyle());
        party.setType(DataCache.getInstance().getConfig().getDefaultPartyType());
        party.setKidsFriendly(true);
        party.setNumberOfGuests(1);
        Calendar c = Calendar.getInstance();
        party.setUpdated(c.getTimeInMillis());


        // The party is put in the cache before the save is queued; SavePartyJob is given no party
        // argument.
        DataCache.getInstance().setCurrentParty(party);

        // Unlike saveParty, this passes false and does not call notifyPartySaving on the view.
        mJobManager.addJobInBackground(new SavePartyJob(partyViewActivity, false));
    }

    public void deleteParty(Party party) throws UserException {
        // The party is removed from the cached list at once, before the delete job runs.
        DataCache.getInstance().getParties().remove(party);
        mJobManager.addJobInBackground(new DeletePartyJob(party, activity));
    }

    public void notifyPartyChanged() {
        // While a save is in progress the change is only recorded. For example, an edit made
        // during a save sets the flag, and the view is not notified.
        if(isPartySavingToBackendless)
            haveChangesOccurredSinceLastSave = true;
        else
            if(partyViewActivity != null)
                partyViewActivity.notifyPartyChanged();
    }

    public void saveParty() {
        if(partyViewActivity != null) {
            partyViewActivity.notifyPartySaving();
        }
        mJobManager.addJobInBackground(new SavePartyJob(partyViewActivity, true));
    }

    public static void setPartySaving(boolean isSaving) {
        // Starting a save clears the change flag; ending one leaves it as is, so
        // haveChangesOccurredSinceLastSave then tells whether edits came in during the save.
        isPartySavingToBackendless = isSaving;
        if(isSaving)
            haveChangesOccurredSinceLastSave = false;
    }

    public static boolean haveChangesOccurredSinceLastSave() {
        return haveChangesOccurredSinceLastSave;
    }


}
