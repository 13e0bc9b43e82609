/*
 * Base payload for authentication results posted on the event bus: a success flag plus, when
 * available, the user it concerns.
 */
package com.velvenex.partyplannerlive.login.events;

import com.velvenex.partyplannerlive.login.models.User;

public abstract class AutenticationResultEvent {

    private Boolean mResult;
    private User mUser;

    /**
     * Used when no user is known, such as failures; getUser then returns null.
     */
    public AutenticationResultEvent(Boolean result) {
        mResult = result;
        mUser = null;
    }

    public AutenticationResultEvent(Boolean result, User user) {
        mResult = result;
        mUser = user;
    }

    public Boolean isSuccess() {
        return mResult;
    }

    public User getUser() {
        return mUser;
    }

}
