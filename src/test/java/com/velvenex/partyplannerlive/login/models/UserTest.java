/*
 * Checks User construction by collecting the cause list of the UserException it throws, where an
 * empty list means the constructor accepted the input. The expected lists show that every failing
 * rule is reported at once, email causes before password causes. They also show that the password
 * rules beyond emptiness apply only when the last argument marks a new user.
 */
package com.velvenex.partyplannerlive.login.models;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.velvenex.partyplannerlive.login.models.UserException.EMPTY_PASSWORD;
import static com.velvenex.partyplannerlive.login.models.UserException.INVALID_CHARACTER;
import static com.velvenex.partyplannerlive.login.models.UserException.MUST_CONTAIN_A_LETTER;
import static com.velvenex.partyplannerlive.login.models.UserException.MUST_CONTAIN_DIGIT;
import static com.velvenex.partyplannerlive.login.models.UserException.PASSWORD_NOT_VALID;
import static com.velvenex.partyplannerlive.login.models.UserException.WRONG_EMAIL;
import static org.junit.Assert.assertEquals;

public class UserTest {

    @Test
    public void validationGivesEveryCauseAndThePasswordRulesOnlyOnSignUp() {
        assertEquals(Arrays.asList(WRONG_EMAIL, EMPTY_PASSWORD), causes("demo@example", "", true));
        // A null email and password give the same causes as bad text rather than an exception, so
        // nulls count as missing input.
        assertEquals(Arrays.asList(WRONG_EMAIL, EMPTY_PASSWORD), causes(null, null, false));
        // A space inside the email is enough to reject it. On login the password is not checked
        // further.
        assertEquals(Collections.singletonList(WRONG_EMAIL), causes("demo example@x.com", "Password1", false));
        // A short letters-only password breaks two rules at once, and both are listed.
        assertEquals(Arrays.asList(MUST_CONTAIN_DIGIT, PASSWORD_NOT_VALID), causes("a@b.co", "abc", true));
        assertEquals(Collections.singletonList(MUST_CONTAIN_A_LETTER), causes("a@b.co", "123456", true));
        assertEquals(Collections.singletonList(INVALID_CHARACTER), causes("a@b.co", "abc12!", true));
        // "abc1" passes on login, while the same rules reject "abc" on sign-up, which shows the
        // stricter checks are skipped for an existing user.
        assertEquals(Collections.emptyList(), causes("a@b.co", "abc1", false));
        assertEquals(Collections.emptyList(), causes("a@b.co", "abc123", true));
    }

    /**
     * Returns the causes of the thrown UserException, or an empty list when the constructor
     * succeeds. Any other exception propagates and fails the test.
     */
    private static List<String> causes(String email, String password, boolean isNewUser) {
        try {
            new User("First", "Last", email, password, isNewUser);
            return Collections.emptyList();
        } catch (UserException e) {
            return e.getCauses();
        }
    }
}
