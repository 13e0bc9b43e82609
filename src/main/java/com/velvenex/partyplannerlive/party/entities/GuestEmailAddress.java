package com.velvenex.partyplannerlive.party.entities;

/**
 * A row of a guest's emails relation. Nothing in the app reads its columns yet.
 */
public class GuestEmailAddress extends ModelObject {
}
