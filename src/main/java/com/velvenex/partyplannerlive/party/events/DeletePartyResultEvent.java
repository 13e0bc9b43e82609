package com.velvenex.partyplannerlive.party.events;

/**
 * This class tells whether the
 * party was deleted successfully
 */
public class DeletePartyResultEvent {

    /**
     * True when the Backendless remove call succeeded, false when it faulted.
     */
    Boolean mSuccess;

    public DeletePartyResultEvent(Boolean success) {
        mSuccess = success;
    }

    public Boolean isSuccess() {
        return mSuccess;
    }

}
