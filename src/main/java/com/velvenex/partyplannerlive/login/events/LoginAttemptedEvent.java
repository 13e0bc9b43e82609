package com.velvenex.partyplannerlive.login.events;

import com.velvenex.partyplannerlive.login.models.User;

public class LoginAttemptedEvent extends AutenticationResultEvent {

    private boolean mIsFacebbok;

    public LoginAttemptedEvent(Boolean result) {
        super(result);
        mIsFacebbok = false;
    }

    public LoginAttemptedEvent(Boolean result, Boolean isFacebook) {
        super(result);
        mIsFacebbok = isFacebook;
    }

    public LoginAttemptedEvent(Boolean result, User user) {
        super(result, user);
        mIsFacebbok = false;
    }

    public LoginAttemptedEvent(Boolean result, User user,  Boolean isFacebbok) {
        super(result, user);
        mIsFacebbok = isFacebbok;
    }

    public Boolean isFacebook() {
        return mIsFacebbok;
    }
}
