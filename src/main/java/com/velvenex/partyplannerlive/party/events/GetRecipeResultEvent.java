/*
 * Typed ResultEvent for Recipe collections: pass the fetched collection to report success, or use
 * the empty constructor to report failure.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Recipe;

public class GetRecipeResultEvent extends ResultEvent<Recipe> {

    public GetRecipeResultEvent() {
        super();
    }

    public GetRecipeResultEvent(BackendlessCollection<Recipe> response) {
        super(response);
    }
}
