/*
 * Sign-up outcome event, with an optional fault code a poster can attach through the setter.
 */
package com.velvenex.partyplannerlive.login.events;

import com.velvenex.partyplannerlive.login.models.User;

public class UserCreatedEvent extends AutenticationResultEvent {

    /**
     * Starts as an empty string rather than null, so getFaultCode returns a string even when none
     * was set.
     */
    private String mFaultCode = "";

    public UserCreatedEvent(Boolean result) {
        super(result);
    }

    public UserCreatedEvent(Boolean result, User user) {
        super(result, user);
    }

    public String getFaultCode() {
        return mFaultCode;
    }

    public void setFaultCode(String faultCode) {
        mFaultCode = faultCode;
    }
}
