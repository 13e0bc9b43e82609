package com.velvenex.partyplannerlive.party.jobs;

import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.party.PartyTags;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Style;
import com.velvenex.partyplannerlive.party.entities.Tag;
import com.velvenex.partyplannerlive.party.entities.Type;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SavePartyJobTest extends AppTestCase {

    @Test
    public void syncPartyTagsRebuildsTheTagsFromThePartysChoices() {
        Party party = new Party();
        party.setObjectId("party-tags");
        Occasion occasion = new Occasion();
        occasion.setTag(tag("xmas"));
        party.setOccasion(occasion);
        Style style = new Style();
        style.setTag(tag("casual"));
        party.setStyle(style);
        Type type = new Type();
        type.setTag(tag("dinner"));
        party.setType(type);
        ColorScheme colorScheme = new ColorScheme();
        colorScheme.setTag(tag("red-gold"));
        party.setColorScheme(colorScheme);
        party.setKidsFriendly(true);
        SavePartyJob.syncPartyTags(party);
        assertEquals(List.of("xmas", "casual", "dinner", "red-gold", "ak"), tagNames(party));

        // Choices taken away or without a tag leave no tag behind; grown-ups only is "ao".
        party.setOccasion(new Occasion());
        party.setStyle(null);
        party.setType(new Type());
        party.setColorScheme(null);
        party.setKidsFriendly(false);
        SavePartyJob.syncPartyTags(party);
        assertEquals(List.of("ao"), tagNames(party));
    }

    private static Tag tag(String name) {
        Tag tag = new Tag();
        tag.setObjectId("tag-" + name);
        tag.setTag(name);
        return tag;
    }

    private static List<String> tagNames(Party party) {
        List<String> names = new ArrayList<>();
        for (Tag tag : PartyTags.getTagsForParty(party)) {
            names.add(tag.getTag());
        }
        return names;
    }
}
