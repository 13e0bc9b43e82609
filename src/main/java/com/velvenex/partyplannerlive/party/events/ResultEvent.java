/*
 * Base for the typed query results posted on the EventBus; the constructor chosen fixes success,
 * so even a null collection passed in counts as success.
 */
package com.velvenex.partyplannerlive.party.events;

import com.backendless.BackendlessCollection;

public class ResultEvent<T> {

    Boolean mSuccess;
    BackendlessCollection<T> mResult;

    public ResultEvent() {
        mSuccess = false;
    }

    public ResultEvent(BackendlessCollection<T> response) {
        mResult = response;
        mSuccess = true;
    }

    public Boolean isSuccess() {
        return mSuccess;
    }

    public BackendlessCollection<T> getResultList() {
        return mResult;
    }
}
