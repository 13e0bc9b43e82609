/*
 * Checks how DataCache.setCurrentParty maintains the cached party list. A party whose objectId is
 * already listed replaces that entry and moves to the end, a new party is appended, null is
 * ignored, and a missing list is created. The chosen party's id is also remembered as the most
 * recent one.
 */
package com.velvenex.partyplannerlive;

import com.velvenex.partyplannerlive.party.PartyTags;
import com.velvenex.partyplannerlive.party.entities.Party;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class DataCacheTest extends AppTestCase {

    @Test
    public void setCurrentPartyMovesThePartyToTheEndAndRemembersIt() {
        DataCache cache = DataCache.getInstance();
        Party a = party("a");
        Party c = party("c");
        cache.setParties(new ArrayList<>(List.of(a, party("b"), c)));
        // This is a separate object with id "b", so the assertions show that matching goes by
        // objectId, and that the new object takes the old entry's place.
        Party b = party("b");
        cache.setCurrentParty(b);
        assertEquals(List.of(a, c, b), cache.getParties());
        assertSame(b, cache.getParties().get(2));
        assertSame(b, cache.getCurrentParty());
        assertEquals("b", PartyPlannerConfig.loadMostRecentPartyId(RuntimeEnvironment.getApplication()));
        // The current party also gets its tags, checked here through the first one.
        assertEquals("ak", PartyTags.getTagsForParty(b).get(0).getTag());

        // A new party is appended; null changes nothing.
        Party d = party("d");
        cache.setCurrentParty(d);
        cache.setCurrentParty(null);
        assertEquals(List.of(a, c, b, d), cache.getParties());
        assertSame(d, cache.getCurrentParty());

        // With no list yet, one is made for the party.
        cache.setParties(null);
        cache.setCurrentParty(a);
        assertEquals(List.of(a), cache.getParties());
    }

    private static Party party(String id) {
        Party party = new Party();
        party.setObjectId(id);
        party.setKidsFriendly(true);
        return party;
    }
}
