/*
 * Checks which chat lines clear the streak item cache. Before each test a Badger scan fills the
 * cache with a diamond; each test then sends chat lines and compares Game.cached() with that item
 * or with an empty map.
 */
package dev.quavilio.streaks;

import static dev.quavilio.streaks.Game.BADGER;
import static dev.quavilio.streaks.Game.cached;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatTest {
    private static final String ITEMS = "{30=diamond*3:Diamond}";

    @BeforeEach
    void cacheAnItem() throws Exception {
        // The first wait clears the scan cooldown left by the test before.
        Game.run("wait 300", BADGER + " | 30=diamond*3", "wait 300", "close");
        assertEquals(ITEMS, cached());
    }

    @Test
    void badgerTaskCompletionClearsTheCacheAndAGreetingKeepsIt() throws Exception {
        Game.run("chat \\ua3d6 Hello! Check your progress");
        assertEquals(ITEMS, cached());

        Game.run("chat \\ua3d6 Task Complete!");
        assertEquals("{}", cached());
    }

    @Test
    void completionNeedsAGlyphAndTheExactCaseAndComesBeforeTheGreeting() throws Exception {
        // A line without a glyph, or one with lowercase task complete, keeps the cache.
        Game.run("chat Task Complete!", "chat \\ua3d7 task complete", "chat \\ua3c0 Welcome back");
        assertEquals(ITEMS, cached());

        // This line both greets and reports a completion, and the completion wins.
        Game.run("chat \\ua3c0 Hello! You completed task 2, check your progress");
        assertEquals("{}", cached());

        // Refills the cache, which the line before emptied.
        cacheAnItem();
        Game.run("chat \\ua3d7 All Tasks Complete");
        assertEquals("{}", cached());
    }
}
