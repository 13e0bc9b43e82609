/*
 * Carries the names of every rule that a user's input broke, so that a screen can mark each field
 * that failed.
 */
package com.velvenex.partyplannerlive.login.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Thrown when the user's input breaks one or more rules; getCauses holds every one of them.
 */
public class UserException extends Exception {

    public static final String EMPTY_PASSWORD = "EMPTY_PASSWORD";
    public static final String WRONG_EMAIL = "WRONG_EMAIL";
    public static final String WRONG_PASSWORD = "WRONG_PASSWORD";
    public static final String PASSWORD_NOT_VALID = "PASSWORD_NOT_VALID";
    public static final String MUST_CONTAIN_DIGIT = "MUST_CONTAIN_DIGIT";
    public static final String MUST_CONTAIN_A_LETTER = "MUST_CONTAIN_A_LETTER";
    public static final String INVALID_CHARACTER = "INVALID_CHARACTER";

    private List<String> causes;

    public UserException(String cause) {
        this(Arrays.asList(cause));
    }

    public UserException(List<String> causes) {
        // The message is the list's string form, for example "[WRONG_EMAIL, EMPTY_PASSWORD]".
        super(causes.toString());
        // The list is copied, so later changes to the caller's list do not reach this exception.
        // The copy is also growable, unlike the fixed-size list that the single-cause constructor
        // builds.
        this.causes = new ArrayList<>(causes);
    }

    public List<String> getCauses() {
        return causes;
    }
}
