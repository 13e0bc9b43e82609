/*
 * Models one invited guest: name parts, age, minor and RSVP flags, an external contact id, and
 * lists of email addresses and phone numbers. Accessors read and write the fields directly, and
 * equality and hashing are left to ModelObject.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.List;

public class Guest extends ModelObject {

    private double age;

    /**
     * The setter stores the caller's list itself, so later edits through either reference show up
     * in both; the field stays null until set.
     */
    private List<GuestEmailAddress> emails;

    private String familyName;

    private String givenName;

    private String iosContactId;

    /**
     * Exposed through isMinor() and setMinor(), the bean-style names for a boolean whose field
     * already starts with is.
     */
    private boolean isMinor;

    private List<GuestPhoneNumber> phoneNumbers;

    private boolean rsvp;

    public double getAge() {
        return age;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public List<GuestEmailAddress> getEmails() {
        return emails;
    }

    public void setEmails(List<GuestEmailAddress> emails) {
        this.emails = emails;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getIosContactId() {
        return iosContactId;
    }

    public void setIosContactId(String iosContactId) {
        this.iosContactId = iosContactId;
    }

    public boolean isMinor() {
        return isMinor;
    }

    public void setMinor(boolean minor) {
        isMinor = minor;
    }

    public List<GuestPhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<GuestPhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public boolean isRsvp() {
        return rsvp;
    }

    public void setRsvp(boolean rsvp) {
        this.rsvp = rsvp;
    }

    @Override
    public boolean equals(Object o) {
        // Forwards to ModelObject unchanged, so Guest adds no comparison of its own.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
