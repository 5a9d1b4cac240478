// Stand-in for Minecraft's Text, class_2561: a literal string, or a translation key resolved
// through the en_us.json of every mod (and of minecraft) on the class path.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.loader.impl.launch.knot.KnotClient;

public final class class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    /**
     * Keys resolve only through en_us files loaded once on first use, so the chosen game language
     * and resource packs never apply, unlike in Minecraft.
     */
    public String getString() {
        return key == null ? literal : translations().getOrDefault(key, key);
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            load("minecraft");
            for (JsonObject mod : KnotClient.mods()) {
                load(mod.get("id").getAsString());
            }
        }
        return translations;
    }

    private static void load(String namespace) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                translations.putAll(new Gson().<Map<String, String>>fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
