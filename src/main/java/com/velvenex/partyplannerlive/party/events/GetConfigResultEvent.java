/*
 * GetConfigJob posts this on the EventBus: the collection constructor sets success with the
 * fetched Config rows, and the empty one signals failure.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Config;

/**
 * This class contains information about the Config collection
 */
public class GetConfigResultEvent extends ResultEvent<Config> {

    public GetConfigResultEvent() {
        super();
    }

    public GetConfigResultEvent(BackendlessCollection<Config> response) {
        super(response);
    }

}
