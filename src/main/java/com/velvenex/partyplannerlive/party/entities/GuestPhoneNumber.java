package com.velvenex.partyplannerlive.party.entities;

/**
 * A row of a guest's phoneNumbers relation. Nothing in the app reads its columns yet.
 */
public class GuestPhoneNumber extends ModelObject {
}
