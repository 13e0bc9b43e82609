/*
 * Password reset outcome; it carries only the success flag and never a user.
 */
package com.velvenex.partyplannerlive.login.events;

public class ResetPasswordEvent extends AutenticationResultEvent {

    public ResetPasswordEvent(Boolean result) {
        super(result);
    }

}
