/*
 * Occasion query outcome from GetOccasionJob; subscribers should check isSuccess first, since
 * failure instances carry a null result list.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Occasion;

public class GetOccasionResultEvent extends ResultEvent<Occasion> {

    public GetOccasionResultEvent() {
        super();
    }

    public GetOccasionResultEvent(BackendlessCollection<Occasion> response) {
        super(response);
    }
}
