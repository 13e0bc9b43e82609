// Stand-in for the Backendless SDK's user service (not served by any registry): registered users
// (password included) live in the server state; one user at a time is logged in.
package com.backendless;

import android.app.Activity;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessException;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every registered user, password included, in the in-process server state and logs in one
 * user at a time, whereas the real SDK sends each of these calls to the Backendless backend.
 */
public class UserService {
    private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SecureRandom random = new SecureRandom();

    /**
     * Stores a new user with its properties; an email already registered faults.
     */
    public BackendlessUser register(BackendlessUser user) {
        Server server = Backendless.server();
        synchronized (server) {
            String email = user.getEmail();
            Object password = user.getProperty("password");
            if (email == null || email.trim().isEmpty()) {
                throw new BackendlessException("3011", "Email is required");
            }
            if (password == null || "".equals(password)) {
                throw new BackendlessException("3011", "Password is required");
            }
            if (server.userByEmail(email) != null) {
                throw new BackendlessException("3033", "User with the email " + email + " already exists");
            }
            return Server.toUser(addUser(server, user.getProperties()));
        }
    }

    private static Map<String, Object> addUser(Server server, Map<String, Object> properties) {
        Map<String, Object> stored = new HashMap<>(properties);
        String objectId = Server.newId();
        stored.put("objectId", objectId);
        stored.put("ownerId", objectId);
        stored.put("created", System.currentTimeMillis());
        server.users.put(objectId, stored);
        return stored;
    }

    /**
     * stayLoggedIn is ignored here, so the login lasts only as long as the in-memory server state,
     * unlike the SDK, which can keep the session across app restarts.
     */
    public BackendlessUser login(String login, String password, boolean stayLoggedIn) {
        Server server = Backendless.server();
        synchronized (server) {
            Map<String, Object> stored = server.userByEmail(login);
            if (stored == null || password == null || !password.equals(stored.get("password"))) {
                throw new BackendlessException("3003", "Invalid login or password");
            }
            server.currentUser = Server.toUser(stored);
            return server.currentUser;
        }
    }

    public void login(final String login, final String password, AsyncCallback<BackendlessUser> callback, final boolean stayLoggedIn) {
        Backendless.answer(callback, () -> login(login, password, stayLoggedIn));
    }

    /**
     * Signs in with the Facebook stand-in's profile: its fields are mapped to user properties, the
     * user is registered the first time and found by facebookId (or email) after, then logged in.
     */
    public void loginWithFacebookSdk(final Activity context, final Map<String, String> facebookFieldsMappings,
                                     final List<String> permissions, CallbackManager callbackManager,
                                     AsyncCallback<BackendlessUser> callback, boolean stayLoggedIn) {
        // callbackManager and stayLoggedIn are ignored here; the profile comes straight from
        // LoginManager.signIn rather than through the Facebook SDK's callback flow.
        Backendless.answer(callback, () -> {
            Map<String, String> profile = LoginManager.getInstance().signIn(context, permissions);
            Map<String, Object> mapped = new HashMap<>();
            for (Map.Entry<String, String> mapping : facebookFieldsMappings.entrySet()) {
                mapped.put(mapping.getValue(), profile.get(mapping.getKey()));
            }
            mapped.put("facebookId", profile.get("id"));
            Server server = Backendless.server();
            synchronized (server) {
                Map<String, Object> stored = null;
                for (Map<String, Object> user : server.users.values()) {
                    if (profile.get("id").equals(user.get("facebookId"))) {
                        stored = user;
                    }
                }
                if (stored == null) {
                    stored = server.userByEmail((String) mapped.get("email"));
                }
                if (stored == null) {
                    stored = addUser(server, mapped);
                } else {
                    stored.putAll(mapped);
                }
                server.currentUser = Server.toUser(stored);
                return server.currentUser;
            }
        });
    }

    public boolean isValidLogin() {
        return Backendless.server().currentUser != null;
    }

    public void isValidLogin(AsyncCallback<Boolean> callback) {
        Backendless.answer(callback, () -> isValidLogin());
    }

    /**
     * The logged-in user's objectId, "" when nobody is logged in.
     */
    public String loggedInUser() {
        BackendlessUser user = Backendless.server().currentUser;
        return user == null || user.getObjectId() == null ? "" : user.getObjectId();
    }

    public BackendlessUser CurrentUser() {
        return Backendless.server().currentUser;
    }

    public void setCurrentUser(BackendlessUser user) {
        Backendless.server().currentUser = user;
    }

    public BackendlessUser findById(String objectId) {
        Server server = Backendless.server();
        synchronized (server) {
            Map<String, Object> stored = server.users.get(objectId);
            if (stored == null) {
                throw new BackendlessException("3020", "No user with objectId " + objectId);
            }
            return Server.toUser(stored);
        }
    }

    /**
     * Stores the user's properties (a non-empty password replaces the stored one) and answers the
     * stored user.
     */
    public void update(final BackendlessUser user, AsyncCallback<BackendlessUser> callback) {
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                Map<String, Object> stored = server.users.get(user.getObjectId());
                if (stored == null) {
                    throw new BackendlessException("3020", "No user with objectId " + user.getObjectId());
                }
                for (Map.Entry<String, Object> property : user.getProperties().entrySet()) {
                    String key = property.getKey();
                    if (key.equals("objectId") || (key.equals("password")
                            && (property.getValue() == null || "".equals(property.getValue())))) {
                        continue;
                    }
                    stored.put(key, property.getValue());
                }
                stored.put("updated", System.currentTimeMillis());
                return Server.toUser(stored);
            }
        });
    }

    public void logout() {
        Backendless.server().currentUser = null;
    }

    /**
     * A known email gets a new temporary password (kept as the user's password); an unknown one
     * faults.
     */
    public void restorePassword(final String email, AsyncCallback<Void> callback) {
        // No email is sent here; the new password is only stored, unlike the SDK, where the
        // backend mails the user a password recovery message.
        Backendless.answer(callback, () -> {
            Server server = Backendless.server();
            synchronized (server) {
                Map<String, Object> stored = server.userByEmail(email);
                if (stored == null) {
                    throw new BackendlessException("3020", "No user with the email " + email);
                }
                StringBuilder password = new StringBuilder();
                for (int i = 0; i < 10; i++) {
                    password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
                }
                password.append(random.nextInt(10));
                stored.put("password", password.toString());
                return null;
            }
        });
    }
}
