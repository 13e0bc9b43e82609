/*
 * Carries Moodboard rows from GetInspirationsJob; the no-argument form reports failure and leaves
 * the result list null for subscribers to check.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Moodboard;

public class GetInspirationsResultEvent extends ResultEvent<Moodboard> {

    public GetInspirationsResultEvent() {
        super();
    }

    public GetInspirationsResultEvent(BackendlessCollection<Moodboard> response) {
        super(response);
    }
}
