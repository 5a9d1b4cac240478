/*
 * Checks how StreaksConfigC reads and writes its JSON file and how the config screen opened
 * through Mod Menu edits it. The setup writes an empty config, reloads it, sets a player, joins an
 * allowed server and caches a diamond from a Badger menu, so frames have something to draw. The
 * round-trip and fallback tests work on files in a JUnit temp folder. The screen tests drive the
 * game's own config file with the modmenu, set and save commands and then read the file or render
 * a frame.
 */
package dev.quavilio.streaks;

import static dev.quavilio.streaks.Game.BADGER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    /**
     * JUnit gives each test a fresh folder, so files written there never touch the game's config
     * file.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void defaultConfigAndCachedItemsOnAnAllowedServer() throws Exception {
        Game.config("{}");
        Game.run("close", "player Steve 00000000-0000-4000-8000-00000000000a", "join play.originrealms.com",
                "wait 300", BADGER + " | 30=diamond*3", "wait 300", "close");
    }

    @Test
    void configFileRoundTripsAndAnEditIsPickedUpByTheNextReload() throws Exception {
        StreaksConfigC config = new StreaksConfigC();
        config.setCurrentTheme(StreaksConfigC.Theme.CLASSIC);
        config.setAnchor(StreaksConfigC.HudAnchor.BOTTOM_LEFT);
        config.setScale(2.5f);
        config.setCurrentThemeItemOffsetX(7);
        config.saveConfig(dir.resolve("streaks.json"));
        String json = Files.readString(dir.resolve("streaks.json"));
        // The theme is stored in lower case, while the anchor keeps its constant name.
        assertTrue(json.contains("\"currentTheme\": \"classic\"") && json.contains("\"anchor\": \"BOTTOM_LEFT\""), json);
        StreaksConfigC loaded = StreaksConfigC.loadConfig(dir.resolve("streaks.json"));
        assertEquals(StreaksConfigC.Theme.CLASSIC, loaded.getCurrentTheme());
        assertEquals(StreaksConfigC.HudAnchor.BOTTOM_LEFT, loaded.getAnchor());
        assertEquals(2.5f, loaded.getScale());
        assertEquals(7, loaded.getCurrentThemeItemOffsetX());

        // Only the theme changes on disk; after a 5.3 s wait the frame draws the classic texture
        // hud1.png, so a periodic reload picked up the edit without Game.config.
        Game.write(Game.CONFIG, "{\"currentTheme\": \"classic\"}");
        assertTrue(Game.run("wait 5300", "render").startsWith("[frame] texture streaks:textures/hud/hud1.png"));
    }

    @Test
    void unknownValuesFallBackAndAnEmptyOrMissingFileGivesDefaults() throws Exception {
        // The unknown theme fancy loads as CLASSIC rather than the default MODERN, the unknown
        // anchor top_right_ish as TOP_RIGHT, and the integer 2 as scale 2.0.
        Game.write(dir.resolve("odd.json"), "{\"currentTheme\": \"fancy\", \"anchor\": \"top_right_ish\", \"scale\": 2}");
        StreaksConfigC odd = StreaksConfigC.loadConfig(dir.resolve("odd.json"));
        assertEquals(StreaksConfigC.Theme.CLASSIC, odd.getCurrentTheme());
        assertEquals(StreaksConfigC.HudAnchor.TOP_RIGHT, odd.getAnchor());
        assertEquals(2.0f, odd.getScale());

        // An empty file gives the defaults, MODERN and scale 1.0.
        Game.write(dir.resolve("empty.json"), "");
        StreaksConfigC empty = StreaksConfigC.loadConfig(dir.resolve("empty.json"));
        assertEquals(StreaksConfigC.Theme.MODERN, empty.getCurrentTheme());
        assertEquals(1.0f, empty.getScale());

        // The folder new does not exist yet; loading still gives defaults and leaves a file
        // written there with theme modern.
        StreaksConfigC missing = StreaksConfigC.loadConfig(dir.resolve("new/streaks.json"));
        assertEquals(StreaksConfigC.Theme.MODERN, missing.getCurrentTheme());
        assertTrue(Files.readString(dir.resolve("new/streaks.json")).contains("\"currentTheme\": \"modern\""));
    }

    @Test
    void configScreenSaveWritesTheFileAndTheNextFrameUsesIt() throws Exception {
        // The classic item offset is not shown while the theme is Modern, but a save must keep it.
        Game.config("{\"classicThemeItemOffsetX\": -3}");
        String screen = Game.run("modmenu");
        assertTrue(screen.contains("""
                Appearance
                  Theme: Modern
                  Anchor: Top Right
                  Position
                    X Offset: 0
                    Y Offset: 0
                  Scale: 1.0
                  Item Offset
                    Item X Offset: 0
                    Item Y Offset: 0
                """), screen);

        Game.run("set Scale 1.5", "set Theme Classic", "save");
        String json = Files.readString(Game.CONFIG);
        assertTrue(json.contains("\"scale\": 1.5") && json.contains("\"currentTheme\": \"classic\""), json);
        assertTrue(json.contains("\"classicThemeItemOffsetX\": -3"), json);
        // The very next frame already uses the classic texture scaled by 1.5, at 210x203, with no
        // reload or wait.
        assertTrue(Game.run("render").startsWith("[frame] texture streaks:textures/hud/hud1.png 265,5 210x203\n"));
    }

    @Test
    void aValueOutOfItsRangeIsRefusedAndNothingSaved() throws Exception {
        String before = Files.readString(Game.CONFIG);
        // X Offset 2000 lies outside -1000 to 1000, so Save stops with that message and the file
        // stays byte for byte as before.
        String out = Game.run("modmenu", "set X Offset 2000", "set Scale 2", "save", "close");
        assertTrue(out.contains("Can't save: X Offset must be between -1000 and 1000"), out);
        assertEquals(before, Files.readString(Game.CONFIG));
    }

    @Test
    void onlyWhitelistedPlayersGetTheDebugCategoryWhoseToggleTurnsDebugModeOn() throws Exception {
        // The player set in the setup gets no Debug category.
        assertFalse(Game.run("modmenu", "close").contains("Debug"));

        // Switching to the player whose UUID ends in 1 adds the category, with the toggle off.
        assertTrue(Game.run("player Dev 00000000-0000-4000-8000-000000000001", "modmenu").contains("Debug\n  Debug Mode: false\n"));
        Game.run("set Debug Mode true", "save");
        // With debug mode saved on, a Badger scan prints its progress to chat and counts the one
        // emerald.
        String out = Game.run("wait 300", BADGER + " | 30=emerald*2", "wait 300", "close");
        assertTrue(out.contains("[chat] [Streaks] Scanning Badger menu...\n"), out);
        assertTrue(out.contains("[chat] [Streaks] Found 1 streak items!\n"), out);
    }
}
