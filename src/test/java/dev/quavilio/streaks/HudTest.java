/*
 * Checks what the HUD draws from the cached streak items by comparing the host's printed frame
 * lines with expected text. The setup loads the default config, empties the cache, joins an
 * allowed server and caches diamond*3 in slot 30 and emerald*2 in slot 31 from a Badger menu.
 * Tests then give inventory items, change the config, server, key state or screen, and render a
 * frame.
 */
package dev.quavilio.streaks;

import static dev.quavilio.streaks.Game.BADGER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudTest {
    /**
     * The modern frame once the player holds 3 diamonds: the diamond gets a check mark, while the
     * emerald, which the player does not hold, gets its needed count 2 drawn twice, a translucent
     * dark copy one pixel right and down under the white one.
     */
    private static final String MODERN = """
            [frame] texture streaks:textures/hud/hud2.png 369,5 106x26
            [frame] item diamond*3 399,8 16x16
            [frame] texture streaks:textures/hud/check.png 406,15 9x9
            [frame] item emerald*2 423,8 16x16
            [frame] text "2" 436,18 #40000000
            [frame] text "2" 435,17 #FFFFFF
            """;
    private static final String NOTHING = "[frame] nothing drawn\n";

    /** A screen of another mod whose class name holds "badger". */
    static class BadgerStatusScreen extends class_437 {
        /**
         * Its name holds badger, but it is no container screen; the last test opens it.
         */
        BadgerStatusScreen() {
            super(class_2561.method_43470("Status"));
        }
    }

    @BeforeEach
    void cachedItemsOnAnAllowedServer() throws Exception {
        Game.config("{}");
        Game.onClient(GUIInteractionHandler::clearCache);
        Game.run("join play.originrealms.com", "wait 300", BADGER + " | 30=diamond*3 | 31=emerald*2", "wait 300", "close");
    }

    @Test
    void hudDrawsTheCachedItemsWithACheckWhenEnoughElseTheCount() throws Exception {
        assertEquals(MODERN, Game.run("give diamond 3", "render"));

        Game.config("{\"currentTheme\": \"classic\"}");
        // The classic theme lists each item with its name and needed count; the diamond, which the
        // player holds enough of, is drawn in green #99E65F and the emerald in white.
        assertEquals("""
                [frame] texture streaks:textures/hud/hud1.png 335,5 140x135
                [frame] item diamond*3 445,37 16x16
                [frame] item emerald*2 445,62 16x16
                [frame] text "Diamond §fx3" 378,41 #40000000
                [frame] text "Diamond §fx3" 377,40 #99E65F
                [frame] text "Emerald §fx2" 378,66 #40000000
                [frame] text "Emerald §fx2" 377,65 #FFFFFF
                """, Game.run("render"));
    }

    @Test
    void containerScreensGetTheHudDrawnOnTopOfThem() throws Exception {
        String frame = Game.run("give diamond 3", "open Chest", "render", "close");
        // The HUD lines come after the chest screen line, so they are drawn over it.
        assertTrue(frame.endsWith("[frame] screen Chest\n" + MODERN), frame);
    }

    @Test
    void hKeyTogglesTheHud() throws Exception {
        // Each press of h flips the HUD: the first hides it, the second brings it back.
        assertEquals(NOTHING, Game.run("key h", "wait 150", "render"));
        assertTrue(Game.run("key h", "wait 150", "render").startsWith("[frame] texture"));
    }

    @Test
    void hudShowsOnlyOnAllowedServersNotInSingleplayerNorUnderF1() throws Exception {
        // example.org and singleplayer draw nothing, while a mixed-case originrealms.com subdomain
        // with a port does; F1 hides the HUD, and the second f1 turns it back on for later tests.
        assertEquals(NOTHING, Game.run("join example.org", "render"));
        assertEquals(NOTHING, Game.run("singleplayer", "render"));
        assertTrue(Game.run("join BHS.OriginRealms.com:25565", "render").startsWith("[frame] texture"));
        assertEquals(NOTHING, Game.run("f1", "render"));
        Game.run("f1");
    }

    @Test
    void anchorOffsetsAndScalePlaceTheHudAndItsItems() throws Exception {
        // The frames in this class imply a 480x270 screen with a 5 pixel margin: at scale 1.5 the
        // 106x26 box becomes 159x39, x = 5 + 10 = 15 and y = 270 - 5 - 39 - 20 = 206; the item
        // sits at 15 + 30 * 1.5 + 2 * 1.5 = 63 and is 24x24.
        Game.config("{\"anchor\": \"BOTTOM_LEFT\", \"xOffset\": 10, \"yOffset\": -20, \"scale\": 1.5, \"modernThemeItemOffsetX\": 2}");
        String frame = Game.run("render");
        assertTrue(frame.startsWith("""
                [frame] texture streaks:textures/hud/hud2.png 15,206 159x39
                [frame] item diamond*3 63,210 24x24
                """), frame);

        Game.config("{\"anchor\": \"CUSTOM\"}");
        // CUSTOM with no offsets centres the box: (480 - 106) / 2 = 187 and (270 - 26) / 2 = 122.
        assertTrue(Game.run("render").startsWith("[frame] texture streaks:textures/hud/hud2.png 187,122 106x26\n"));
    }

    @Test
    void enoughCountsSumStacksOfTheSameItemAndCustomModelData() throws Exception {
        // Only the 2 diamonds with custom model data 7 count toward the 3 needed; the plain and #8
        // diamonds do not, so the needed count is still drawn.
        Game.run("wait 300", BADGER + " | 30=diamond*3#7", "wait 300", "close",
                "give diamond#7 2", "give diamond 5", "give diamond#8 4");
        assertTrue(Game.run("render").contains("[frame] text \"3\""));

        // One more #7 stack brings the sum to 3, and the check mark replaces the count.
        assertTrue(Game.run("give diamond#7 1", "render").contains("check.png"));
    }

    @Test
    void screensNamedBadgerHideTheInGameHud() throws Exception {
        // The screen is set directly on the client thread, without the open command, and the frame
        // then draws nothing.
        Game.onClient(() -> class_310.method_1551().field_1755 = new BadgerStatusScreen());
        assertEquals(NOTHING, Game.run("render", "close"));
    }
}
