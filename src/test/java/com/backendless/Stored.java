package com.backendless;

import java.util.List;
import java.util.Map;

/**
 * Test-side view of what the Backendless stand-in stored, read straight from its server state.
 */
public final class Stored {
    private Stored() {
    }

    /** The rows of a table matching a where clause ("column = 'value'" joined by AND; null for all). */
    public static List<Map<String, Object>> rows(String table, String whereClause) {
        return Backendless.server().select(table, whereClause);
    }

    public static Map<String, Object> row(String table, String objectId) {
        return Backendless.server().row(table, objectId);
    }

    /** The registered user with that email (its properties, password included), null when none. */
    public static Map<String, Object> user(String email) {
        synchronized (Backendless.server()) {
            for (Map<String, Object> user : Backendless.server().users.values()) {
                if (email.equalsIgnoreCase(String.valueOf(user.get("email")))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The objectId a stored relation points at (a relation list gives its first). */
    public static String refId(Object relation) {
        if (relation instanceof List) {
            return ((List<?>) relation).isEmpty() ? null : refId(((List<?>) relation).get(0));
        }
        return relation instanceof Server.Ref ? ((Server.Ref) relation).id : null;
    }
}
