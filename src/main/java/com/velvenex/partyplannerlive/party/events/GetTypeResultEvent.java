/*
 * ResultEvent specialised for Type collections; the collection constructor flags success, and the
 * no-argument one flags failure with a null list.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.Type;

public class GetTypeResultEvent extends ResultEvent<Type> {

    public GetTypeResultEvent() {
        super();
    }

    public GetTypeResultEvent(BackendlessCollection<Type> response) {
        super(response);
    }
}
