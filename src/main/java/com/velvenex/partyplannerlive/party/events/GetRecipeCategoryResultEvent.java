/*
 * GetRecipeCategoriesJob posts this with the RecipeCategory collection on success, or builds it
 * with no argument when the Backendless query faults.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.RecipeCategory;

public class GetRecipeCategoryResultEvent extends ResultEvent<RecipeCategory> {

    public GetRecipeCategoryResultEvent() {
        super();
    }

    public GetRecipeCategoryResultEvent(BackendlessCollection<RecipeCategory> response) {
        super(response);
    }
}
