/*
 * Tests the comma-separated Completion string form and how LevelCompletion locks levels and merges
 * repeated saves.
 */
package com.brivilia.cannonblast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivilia.cannonblast.GameHost;
import com.brivilia.cannonblast.activities.LevelCompletion.Completion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelCompletionTest {

    @Test
    public void theSavedStringReadsBackAndAnythingElseLeavesTheDefaults() {
        // Four comma-separated values read back as the same string.
        Completion read = new Completion("3,false,true,true");
        assertEquals("3,false,true,true", read.getString());
        // Two values are too few, so even the leading 3 is not applied and stars stays 0.
        Completion broken = new Completion("3,false");
        assertEquals(0, broken.stars);
        assertFalse(broken.attempted);
    }

    @Test
    public void savingKeepsTheBestOfOldAndNew() {
        LevelCompletion completions = new LevelCompletion(new GameHost().launch());
        // On a fresh launch, level 3 of this track starts locked while level 0 is open.
        assertTrue(completions.getCompletion("racetrack", 3).locked);
        assertFalse(completions.getCompletion("racetrack", 0).locked);
        completions.saveCompletion(null, "racetrack", 3, new Completion("3,false,true,true"));
        // This weaker save must not replace the earlier one, so the read-back still gives the
        // first string.
        completions.saveCompletion(null, "racetrack", 3, new Completion("1,true,false,false"));
        assertEquals("3,false,true,true", completions.getCompletion("racetrack", 3).getString());
    }
}
