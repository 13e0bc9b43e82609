/*
 * Holds, as a constant, the name of the app's cloud-to-device message permission.
 */
package com.velvenex.partyplannerlive;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velvenex.partyplannerlive.permission.C2D_MESSAGE";
    }
}
