/*
 * Tests SavePartyJob, first through its static syncPartyTags, whose result is read back via
 * PartyTags.getTagsForParty. syncPartyTags yields one tag per chosen occasion, style, type and
 * colour scheme, in that order, followed by an age tag from the kids-friendly flag. The other
 * tests call onRun directly on the party cached in DataCache, with a PartyController bound to a
 * fresh activity. They then count the rows the backend wrote, as read through Stored.
 */
package com.velvenex.partyplannerlive.party.jobs;

import android.app.Activity;

import com.backendless.Stored;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.party.PartyTags;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Style;
import com.velvenex.partyplannerlive.party.entities.Tag;
import com.velvenex.partyplannerlive.party.entities.Type;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // The second call leaves only "ao", so the tags are rebuilt from scratch each time rather
        // than appended.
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

    @Test
    public void aNewPartyEditedDuringItsFirstSaveIsStoredOnce() throws Throwable {
        PartyController controller = PartyController.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        Party party = new Party();
        party.setName("Edited While Saving");
        DataCache.getInstance().setCurrentParty(party);
        // onRun runs on the test thread. The change notice straight after it stands for an edit
        // made while that first save of an unsaved party is still finishing.
        new SavePartyJob(null, false).onRun();
        controller.notifyPartyChanged();
        // The cached party being swapped for another object is taken as the end of the save.
        assertTrue(waitFor(() -> DataCache.getInstance().getCurrentParty() != party));
        // Exactly one row with this name means the edit did not cause a second insert.
        assertEquals(1, Stored.rows("Party", "name = 'Edited While Saving'").size());
    }

    @Test
    public void aPartyWhoseOccasionHasNoTagAndMoodboardNoColourSchemeIsSaved() throws Throwable {
        PartyController.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        Party party = new Party();
        party.setName("Untagged Party");
        // An occasion with no tag and a moodboard with no colour scheme are the empty cases this
        // save must get through.
        party.setOccasion(new Occasion());
        party.setMoodboard(new Moodboard());
        DataCache.getInstance().setCurrentParty(party);
        new SavePartyJob(null, true).onRun();
        assertTrue(waitFor(() -> Stored.rows("Party", "name = 'Untagged Party'").size() == 1));
    }

    /**
     * The objectId is derived from the name, so "xmas" gives "tag-xmas" and each test tag has its
     * own id.
     */
    private static Tag tag(String name) {
        Tag tag = new Tag();
        tag.setObjectId("tag-" + name);
        tag.setTag(name);
        return tag;
    }

    /**
     * Names are kept in the party's tag order, so the assertions check order as well as content.
     */
    private static List<String> tagNames(Party party) {
        List<String> names = new ArrayList<>();
        for (Tag tag : PartyTags.getTagsForParty(party)) {
            names.add(tag.getTag());
        }
        return names;
    }
}
