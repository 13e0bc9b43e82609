/*
 * Typed result event for a MusicPlaylist query: the empty constructor marks failure, the
 * collection one marks success; GetAmbianceJob posts both.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.MusicPlaylist;

public class GetAmbianceResultEvent extends ResultEvent<MusicPlaylist> {

    public GetAmbianceResultEvent() {
        super();
    }

    public GetAmbianceResultEvent(BackendlessCollection<MusicPlaylist> response) {
        super(response);
    }
}
