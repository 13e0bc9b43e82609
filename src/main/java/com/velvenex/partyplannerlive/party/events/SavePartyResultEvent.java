package com.velvenex.partyplannerlive.party.events;

import com.velvenex.partyplannerlive.party.entities.Party;

/**
 * This class contains information about the
 * party that was just saved
 */
public class SavePartyResultEvent {

    Boolean mSuccess;
    Party mParty;

    /**
     * Failure form: mParty stays null, so callers must check isSuccess before calling getParty.
     */
    public SavePartyResultEvent() {
        mSuccess = false;
    }

    /**
     * Success form: the saved Party is kept as passed.
     */
    public SavePartyResultEvent(Party response) {
        mParty = response;
        mSuccess = true;
    }

    public Boolean isSuccess() {
        return mSuccess;
    }

    public Party getParty() {
        return mParty;
    }

}
