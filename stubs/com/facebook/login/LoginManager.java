// Stand-in for the Facebook SDK's login manager (not served by any registry): a plain stand-in of
// the sign-in service with one fixed profile, which Backendless.UserService.loginWithFacebookSdk
// signs in.
package com.facebook.login;

import android.app.Activity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Signs the profile in and answers its fields: id, email, first_name and last_name.
     */
    public Map<String, String> signIn(Activity activity, Collection<String> permissions) {
        Map<String, String> profile = new HashMap<>();
        profile.put("id", "fb-1000");
        profile.put("email", "fiona.baker@example.com");
        profile.put("first_name", "Fiona");
        profile.put("last_name", "Baker");
        return profile;
    }

    /**
     * The stand-in keeps no session between sign-ins, so there is nothing to end.
     */
    public void logOut() {
    }
}
