/*
 * Login result event that also records whether the attempt came from the Facebook flow, so one
 * subscriber can tell both login paths apart.
 */
package com.velvenex.partyplannerlive.login.events;

import com.velvenex.partyplannerlive.login.models.User;

public class LoginAttemptedEvent extends AutenticationResultEvent {

    private boolean mIsFacebook;

    /**
     * Constructors without the flag mark the attempt as not Facebook; the email login job posts
     * these.
     */
    public LoginAttemptedEvent(Boolean result) {
        super(result);
        mIsFacebook = false;
    }

    public LoginAttemptedEvent(Boolean result, Boolean isFacebook) {
        super(result);
        mIsFacebook = isFacebook;
    }

    public LoginAttemptedEvent(Boolean result, User user) {
        super(result, user);
        mIsFacebook = false;
    }

    public LoginAttemptedEvent(Boolean result, User user,  Boolean isFacebook) {
        super(result, user);
        mIsFacebook = isFacebook;
    }

    public Boolean isFacebook() {
        return mIsFacebook;
    }
}
