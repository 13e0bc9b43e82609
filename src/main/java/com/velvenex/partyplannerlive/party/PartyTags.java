/*
 * Keeps one static map from each party to its list of tags, shared by all callers; lookups rely on
 * Party's equals and hashCode.
 */
package com.velvenex.partyplannerlive.party;

import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartyTags {

    private static final HashMap<Party, List<Tag>> partyTags = new HashMap<>();

    public static List<Tag> getTagsForParty(Party party) {
        // Returns null for a party never added, but an empty list after clearAllTagsFromParty,
        // since clearing keeps the list in the map.
        return partyTags.containsKey(party) ? partyTags.get(party) : null;
    }

    public static void addTagToParty(Party party, Tag tag) {
        if(partyTags.containsKey(party)) {
            List<Tag> tags = partyTags.get(party);
            // The contains check keeps tags unique in an existing list.
            if(!tags.contains(tag))
                tags.add(tag);
        } else {
            List<Tag> tags = new ArrayList<>();
            tags.add(tag);
            partyTags.put(party, tags);
        }
    }

    public static void addTagsToParty(Party party, List<Tag> tags) {
        if(partyTags.containsKey(party)) {
            List<Tag> currentTags = partyTags.get(party);
            for(Tag tag : tags) {
                if(!currentTags.contains(tag))
                    currentTags.add(tag);
            }
        } else {
            // For a new party the given list itself is stored, not a copy, and any duplicates in
            // it are kept.
            partyTags.put(party,tags);
        }
    }

    public static boolean doesPartyContainTag(Party party, Tag tag) {
        return partyTags.containsKey(party) && partyTags.get(party).contains(tag);
    }

    public static void clearAllTagsFromParty(Party party) {
        if(partyTags.containsKey(party)) {
            partyTags.get(party).clear();
        }
    }
}
