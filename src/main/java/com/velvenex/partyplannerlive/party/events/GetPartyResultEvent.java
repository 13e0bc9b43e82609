/*
 * GetPartyListJob posts this with the current user's parties on success; the no-argument
 * constructor leaves success false and the list null.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Party;

/**
 * This class contains information about the Party collection
 */
public class GetPartyResultEvent extends ResultEvent<Party> {

    public GetPartyResultEvent() {
        super();
    }

    public GetPartyResultEvent(BackendlessCollection<Party> response) {
        super(response);
    }

}
