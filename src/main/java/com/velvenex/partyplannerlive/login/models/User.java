package com.velvenex.partyplannerlive.login.models;

import com.backendless.BackendlessUser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's user. Its data lives in one BackendlessUser, kept for the user's whole life, so the
 * properties set on toBackendlessUser() are the ones registered or updated.
 */
public class User {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final int PASSWORD_MIN_LENGTH = 6;

    private BackendlessUser backendlessUser;
    private String password;

    /**
     * A user as stored in the preferences; nothing is checked.
     */
    public User(String ownerId, String objectId, String facebookId, String firstName, String lastName, String email) {
        backendlessUser = new BackendlessUser();
        backendlessUser.setProperty("ownerId", ownerId);
        backendlessUser.setProperty("objectId", objectId);
        backendlessUser.setProperty("facebookId", facebookId);
        backendlessUser.setProperty("firstName", firstName);
        backendlessUser.setProperty("lastName", lastName);
        backendlessUser.setProperty("email", email);
    }

    /**
     * A user signing up (isNewUser true) or logging in.
     *
     * @throws UserException with every rule the email and password break
     */
    public User(String firstName, String lastName, String email, String password, boolean isNewUser) throws UserException {
        this(email, password, isNewUser);
        backendlessUser.setProperty("firstName", firstName);
        backendlessUser.setProperty("lastName", lastName);
    }

    /**
     * A user logging in or resetting the password; the password rules apply only when isNewUser.
     *
     * @throws UserException with every rule the email and password break
     */
    public User(String email, String password, boolean isNewUser) throws UserException {
        List<String> causes = validate(email, password, isNewUser);
        if (!causes.isEmpty()) {
            throw new UserException(causes);
        }
        this.password = password;
        backendlessUser = new BackendlessUser();
        backendlessUser.setProperty("email", email);
        backendlessUser.setProperty("password", password);
    }

    /**
     * A user as Backendless answered it; that BackendlessUser is kept.
     */
    public User(BackendlessUser backendlessUser) {
        this.backendlessUser = backendlessUser;
    }

    private static List<String> validate(String email, String password, boolean isNewUser) {
        List<String> causes = new ArrayList<>();
        if (email == null || !EMAIL_PATTERN.matcher(email).matches()) {
            causes.add(UserException.WRONG_EMAIL);
        }
        if (password == null || password.isEmpty()) {
            causes.add(UserException.EMPTY_PASSWORD);
        } else if (isNewUser) {
            boolean hasDigit = false;
            boolean hasLetter = false;
            boolean hasInvalidCharacter = false;
            for (char c : password.toCharArray()) {
                if (Character.isDigit(c)) {
                    hasDigit = true;
                } else if (Character.isLetter(c)) {
                    hasLetter = true;
                } else {
                    hasInvalidCharacter = true;
                }
            }
            if (!hasDigit) causes.add(UserException.MUST_CONTAIN_DIGIT);
            if (!hasLetter) causes.add(UserException.MUST_CONTAIN_A_LETTER);
            if (hasInvalidCharacter) causes.add(UserException.INVALID_CHARACTER);
            if (password.length() < PASSWORD_MIN_LENGTH) causes.add(UserException.PASSWORD_NOT_VALID);
        }
        return causes;
    }

    public String getEmail() {
        return backendlessUser.getEmail();
    }

    public String getPassword() {
        return password;
    }

    public BackendlessUser toBackendlessUser() {
        return backendlessUser;
    }
}
