/*
 * Checks, through the host's text commands, which slots of a Badger menu end up in
 * GUIInteractionHandler's cache of streak items and when that cache is rescanned or cleared. Each
 * test opens menus or changes slots with Game.run, waits out the timing gaps, then compares
 * Game.cached(), which prints the cached slots in slot order, with the expected text. The setup
 * closes any open screen, waits 300 ms and empties the cache on the client thread, so every test
 * starts from an empty cache. The last test also calls the handler and Streaks directly on the
 * client thread.
 */
package dev.quavilio.streaks;

import static dev.quavilio.streaks.Game.BADGER;
import static dev.quavilio.streaks.Game.cached;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BadgerMenuTest {
    @BeforeEach
    void noScreenAndNoCache() throws Exception {
        // Past the 250 ms scan cooldown of the test before.
        Game.run("close", "wait 300");
        // Runs through Game.onClient and waits for it, so the cache is empty before the test body
        // starts.
        Game.onClient(GUIInteractionHandler::clearCache);
    }

    @Test
    void badgerMenuCachesOnlyTheStreakItemsAndOtherScreensKeepThem() throws Exception {
        Game.run(BADGER + " | 30=diamond*3:Shiny Diamond | 31=paper:Delivered! | 32=clock:Time left", "wait 300");
        // Of the three slots only the diamond is kept, with its count 3 and its custom name; the
        // paper named Delivered! and the clock are left out.
        assertEquals("{30=diamond*3:Shiny Diamond}", cached());

        // A plain chest holding an unrelated paper neither adds to the cache nor clears it.
        Game.run("open Chest | 14=paper:Something else", "wait 200", "close", "wait 100");
        assertEquals("{30=diamond*3:Shiny Diamond}", cached());
    }

    @Test
    void slotChangesReachTheCacheWhileTheMenuShowsTheStreakScore() throws Exception {
        // The paper named Current Streak Score lets later slot changes through: 900 ms after the
        // change, slot 30 holds the emerald and slot 31 the gold, shown by their item names
        // because no custom name was given.
        Game.run(BADGER + " | 20=paper:Current Streak Score | 30=diamond*3", "wait 300",
                "slot 30=emerald*2 | 31=gold_ingot*4", "wait 900");
        assertEquals("{30=emerald*2:Emerald, 31=gold_ingot*4:Gold Ingot}", cached());
    }

    @Test
    void withNeitherIndicatorRescansStopButAChangedAcceptPaperRescans() throws Exception {
        // With neither the score paper nor an accept paper in the menu, the later change to
        // emerald is not seen and the diamond from the first scan stays.
        Game.run(BADGER + " | 30=diamond*3", "wait 300", "slot 30=emerald*2", "wait 900");
        assertEquals("{30=diamond*3:Diamond}", cached());

        // A paper named Click to accept task counts as an indicator, so turning slot 13 to air
        // while slot 30 becomes emerald is picked up and replaces the cache.
        Game.run(BADGER + " | 13=paper:Click to accept task", "wait 300", "slot 13=air | 30=emerald*2", "wait 900");
        assertEquals("{30=emerald*2:Emerald}", cached());
    }

    @Test
    void questInfoPapersClearTheCacheOnAnyContainerAndOnABadgerScan() throws Exception {
        // A chest holding a paper named Quest Info: Mining empties a cache that held the diamond.
        Game.run(BADGER + " | 30=diamond*3", "wait 300", "open Chest | 14=paper:Quest Info: Mining", "wait 200");
        assertEquals("{}", cached());

        // A Badger menu with a paper named No active streak also leaves the cache empty, though
        // its slot 30 still holds a diamond.
        Game.run(BADGER + " | 30=diamond*3", "wait 300", BADGER + " | 15=paper:No active streak | 30=diamond*3", "wait 300");
        assertEquals("{}", cached());
    }

    @Test
    void scanRulesExcludeMenuItemsDeliveredAndQuestNamesOffPaper() throws Exception {
        // Clock, barrier and arrow menu items give no entries at all.
        Game.run(BADGER + " | 30=clock:Timer | 31=barrier:Quit | 32=arrow:→ Next", "wait 300");
        assertEquals("{}", cached());

        // Only the paper named Delivered is kept; the stone named Air and the book named Upcoming
        // Rewards are not.
        Game.run(BADGER + " | 30=stone:Air | 31=book:Upcoming Rewards | 32=paper:Delivered", "wait 300");
        assertEquals("{32=paper*1:Delivered}", cached());

        // Quest Info on a book and Start a streak on a map leave the cache as it was, unlike the
        // Quest Info paper in the test above.
        Game.run("open Chest | 13=book:Quest Info | 14=map:Start a streak", "wait 200");
        assertEquals("{32=paper*1:Delivered}", cached());
    }

    @Test
    void leftClickOnAnAcceptPaperRescansForTheItemsTheServerPutsIn() throws Exception {
        // A book is no quest info paper, and with neither indicator the menu is not rescanned.
        Game.run(BADGER + " | 13=book:Click to accept task | 30=diamond*3", "wait 300");
        assertEquals("{30=diamond*3:Diamond}", cached());

        // Clicking slot 13 is what starts the rescan here; 700 ms later the items that the slot
        // command put in are cached.
        Game.run("click 13", "slot 13=air | 30=emerald*2 | 31=gold_ingot*4", "wait 700");
        assertEquals("{30=emerald*2:Emerald, 31=gold_ingot*4:Gold Ingot}", cached());
    }

    @Test
    void publicCallsRescanAtOnceClearTheCacheAndDropTheConfig() throws Exception {
        // No wait follows the slot change, so the emerald can only be cached by the manualRefresh
        // below.
        Game.run(BADGER + " | 30=diamond*3", "wait 300", "slot 30=emerald*2");
        // The whole block runs on the client thread, so the handler calls and the asserts see the
        // game state in the order written.
        Game.onClient(() -> {
            GUIInteractionHandler.manualRefresh();
            assertEquals("{30=emerald*2:Emerald}", cached());
            // A scan within 250 ms of the last one does nothing.
            ((class_465<?>) class_310.method_1551().field_1755).method_17577().field_7761.get(30)
                    .setStack(new class_1799(class_1792.byId("stone"), 1, null));
            GUIInteractionHandler.scanBadgerMenu(Streaks.getConfig());
            assertEquals("{30=emerald*2:Emerald}", cached());
            // This second manualRefresh still rescans right after the first one, so it is not held
            // back by the 250 ms gap that stopped scanBadgerMenu.
            GUIInteractionHandler.manualRefresh();
            assertEquals("{30=stone*1:Stone}", cached());
        });

        Game.onClient(() -> {
            // The file is written after reloadConfig and before cleanup, so getConfig returning
            // scale 2.0 shows that the config is read from the file again after cleanup.
            Streaks.reloadConfig();
            Game.write(Game.CONFIG, "{\"scale\": 2.0}");
            Streaks.cleanup();
            assertEquals("{}", cached());
            assertEquals(2.0f, Streaks.getConfig().getScale());
        });
    }
}
