/*
 * Placecard query outcome posted by GetPlaceCardJob; failure instances come from the empty
 * constructor and hold no result list.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Placecard;

public class GetPlacecardResultEvent extends ResultEvent<Placecard> {

    public GetPlacecardResultEvent() {
        super();
    }

    public GetPlacecardResultEvent(BackendlessCollection<Placecard> response) {
        super(response);
    }
}
