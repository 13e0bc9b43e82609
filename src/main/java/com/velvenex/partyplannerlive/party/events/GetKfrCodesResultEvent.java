/*
 * GetKfrCodesJob posts this with the fetched KFRCode collection on success, or built empty on
 * failure so that isSuccess is false.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;
import com.velvenex.partyplannerlive.party.entities.KFRCode;

public class GetKfrCodesResultEvent extends ResultEvent<KFRCode> {

    public GetKfrCodesResultEvent() {
        super();
    }

    public GetKfrCodesResultEvent(BackendlessCollection<KFRCode> response) {
        super(response);
    }

}
