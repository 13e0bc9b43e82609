/*
 * Declares toHashMap, which Occasion and Party implement to flatten themselves into string-keyed
 * maps.
 */
package com.velvenex.partyplannerlive.party.entities;

import java.util.HashMap;

public interface HashMapAble {
    HashMap<String, Object> toHashMap();
}
