/*
 * Checks that starting the game runs the mod. The mod prints its init lines, writes a config with
 * the modern theme, TOP_RIGHT anchor and scale 1.0, and adds methods to the container screen class
 * whose names hold onMouseClicked and onRenderEnd.
 */
package dev.quavilio.streaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.class_465;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void hostStartsTheModFromFabricModJsonWithDefaultConfigAndWovenMixin() throws Exception {
        // Game.run marks the output before starting the game, so if no test before has started it
        // in this JVM, the init lines fall inside what it returns.
        String out = Game.run("wait 100");

        assertTrue(out.contains("[Streaks] Initializing Streaks mod..."), out);
        assertTrue(out.contains("[Streaks] Streaks mod initialized successfully!"), out);
        JsonObject config = JsonParser.parseString(Files.readString(Game.CONFIG)).getAsJsonObject();
        assertEquals("modern", config.get("currentTheme").getAsString());
        assertEquals("TOP_RIGHT", config.get("anchor").getAsString());
        assertEquals(1.0f, config.get("scale").getAsFloat());
        assertTrue(Arrays.stream(class_465.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("onMouseClicked")));
        assertTrue(Arrays.stream(class_465.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("onRenderEnd")));
    }
}
