// Stand-in for the Backendless SDK's user (not served by any registry): a bag of properties
// (objectId, email, password, firstName, ...).
package com.backendless;

import java.util.HashMap;
import java.util.Map;

public class BackendlessUser {
    private final Map<String, Object> properties = new HashMap<>();

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public String getObjectId() {
        return (String) properties.get("objectId");
    }

    public String getEmail() {
        return (String) properties.get("email");
    }

    @Override
    public String toString() {
        Map<String, Object> shown = new HashMap<>(properties);
        shown.remove("password");
        return "BackendlessUser" + shown;
    }
}
