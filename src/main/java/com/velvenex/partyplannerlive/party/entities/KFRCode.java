package com.velvenex.partyplannerlive.party.entities;

/**
 * A row of the KFRCode table.
 */
public class KFRCode extends ModelObject {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
