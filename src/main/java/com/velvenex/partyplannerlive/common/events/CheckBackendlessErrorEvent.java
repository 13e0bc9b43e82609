package com.velvenex.partyplannerlive.common.events;

/**
 * Base event to check no Backendless error took place
 */
public class CheckBackendlessErrorEvent {
}
