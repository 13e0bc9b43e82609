package com.velvenex.partyplannerlive.common.events;

/**
 * Base Event to check for internet
 */
public class CheckInternetErrorEvent {
}
