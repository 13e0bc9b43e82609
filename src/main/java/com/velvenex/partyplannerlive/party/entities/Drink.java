/*
 * Describes a drink with a name, a free-text description and a like count, each a private field
 * with a getter and setter and no further logic.
 */
package com.velvenex.partyplannerlive.party.entities;

public class Drink extends ModelObject {

    private String drinkDescription;
    private String name;
    /**
     * Boxed Double, so an unset count is null rather than 0.
     */
    private Double numberOfLikes;

    public String getDrinkDescription() {
        return drinkDescription;
    }

    public void setDrinkDescription(String drinkDescription) {
        this.drinkDescription = drinkDescription;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(Double numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }
}
