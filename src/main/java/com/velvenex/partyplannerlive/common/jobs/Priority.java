package com.velvenex.partyplannerlive.common.jobs;

/**
 * Sets the initial Jobs Priorities
 */
@SuppressWarnings("unused")
public class Priority {
    /**
     * Plain mutable ints, not constants, so any code can reassign these levels.
     */
    public static int LOW = 0;
    public static int MID = 500;
    public static int HIGH = 1000;
}
