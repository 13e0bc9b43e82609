/*
 * Result of a ColorScheme lookup posted by GetColorSchemeJob; built with a collection on success
 * and with no argument on failure.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;

public class GetColorSchemeResultEvent extends ResultEvent<ColorScheme> {

    public GetColorSchemeResultEvent() {
        super();
    }

    public GetColorSchemeResultEvent(BackendlessCollection<ColorScheme> response) {
        super(response);
    }
}
