/*
 * Holds the HUD settings (debug flag, theme, anchor, pixel offsets, scale and one item offset pair
 * per theme) and persists them as pretty-printed JSON through Gson. loadConfig reads the file into
 * a new instance and repairs a null theme or anchor, or writes a default file when none exists;
 * saveConfig serialises every field back. Theme is stored by its lowercase id and HudAnchor by
 * constant name, through custom adapters that map unknown stored values to CLASSIC or TOP_RIGHT.
 * The current Theme picks both the matching ThemeConfig in PREDEFINED_THEMES and which item offset
 * pair the per-theme accessors read and write.
 */
package dev.quavilio.streaks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.class_2561;

public class StreaksConfigC {
    /**
     * Gson uses these field names as the JSON keys, so renaming a field makes the value already
     * stored in existing files be ignored on load.
     */
    private boolean debug = false;
    private Theme currentTheme = Theme.MODERN;
    private HudAnchor anchor = HudAnchor.TOP_RIGHT;
    private int xOffset = 0;
    private int yOffset = 0;
    private float scale = 1.0f;
    
    // Separate item offset storage for each theme
    private int modernThemeItemOffsetX = 0;
    private int modernThemeItemOffsetY = 0;
    /**
     * Any theme other than MODERN reads and writes this classic pair.
     */
    private int classicThemeItemOffsetX = 0;
    private int classicThemeItemOffsetY = 0;

    /**
     * Each constant carries a translation key. Constants are stored by name() through
     * HudAnchorAdapter, so renaming one makes files holding the old name load as TOP_RIGHT.
     */
    public enum HudAnchor {
        TOP_LEFT("option.streaks.anchor.top_left"),
        TOP_RIGHT("option.streaks.anchor.top_right"),
        BOTTOM_LEFT("option.streaks.anchor.bottom_left"),
        BOTTOM_RIGHT("option.streaks.anchor.bottom_right"),
        CENTER_LEFT("option.streaks.anchor.center_left"),
        CENTER_RIGHT("option.streaks.anchor.center_right"),
        CUSTOM("option.streaks.anchor.custom");
        
        private final String translationKey;
        
        HudAnchor(String translationKey) {
            this.translationKey = translationKey;
        }
        
        public class_2561 getDisplayText() {
            return class_2561.method_43471(translationKey);
        }
    }

    /**
     * The id is both the value written to JSON and the key getCurrentThemeConfig uses to find the
     * layout in PREDEFINED_THEMES, so each id must match a ThemeConfig id.
     */
    public enum Theme {
        CLASSIC("classic", "option.streaks.theme.classic"),
        MODERN("modern", "option.streaks.theme.modern");
        
        private final String id;
        private final String translationKey;
        
        Theme(String id, String translationKey) {
            this.id = id;
            this.translationKey = translationKey;
        }
        
        public String getId() {
            return id;
        }
        
        public class_2561 getDisplayText() {
            return class_2561.method_43471(translationKey);
        }
        
        /**
         * Matching is exact and case-sensitive: "modern" gives MODERN, while "Modern" or null
         * gives CLASSIC, which differs from the MODERN default set in resetToDefaults.
         */
        public static Theme fromId(String id) {
            for (Theme theme : values()) {
                if (theme.id.equals(id)) {
                    return theme;
                }
            }
            return CLASSIC; // Default fallback
        }
    }

    /**
     * An immutable layout description. The two position arrays are parallel, so index i holds the
     * x and y of the i-th item; the getters return the stored arrays themselves, so writing into
     * them changes the shared predefined layout.
     */
    public static class ThemeConfig {
        private final String id;
        private final String name;
        private final String texturePath;
        private final int width;
        private final int height;
        private final int[] itemXPositions;
        private final int[] itemYPositions;
        private final int titleX;
        private final int titleY;
        private final String description;
        private final boolean showItemNames;
        private final int itemOffsetX;
        private final int itemOffsetY;
        
        public ThemeConfig(String id, String name, String texturePath, int width, int height, 
                          int[] itemXPositions, int[] itemYPositions, int titleX, int titleY, String description, boolean showItemNames, int itemOffsetX, int itemOffsetY) {
            this.id = id;
            this.name = name;
            this.texturePath = texturePath;
            this.width = width;
            this.height = height;
            this.itemXPositions = itemXPositions;
            this.itemYPositions = itemYPositions;
            this.titleX = titleX;
            this.titleY = titleY;
            this.description = description;
            this.showItemNames = showItemNames;
            this.itemOffsetX = itemOffsetX;
            this.itemOffsetY = itemOffsetY;
        }
        
        // Getters
        public String getId() { return id; }
        public String getTexturePath() { return texturePath; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public int[] getItemXPositions() { return itemXPositions; }
        public int[] getItemYPositions() { return itemYPositions; }
        public boolean showItemNames() { return showItemNames; }
    }
    
    /**
     * Order matters: getCurrentThemeConfig falls back to index 0, the classic layout. Classic
     * stacks its three items at (110,32), (110,57) and (110,82), 25 apart vertically; modern lines
     * them up at (30,3), (54,3) and (78,3), 24 apart horizontally.
     */
    public static final java.util.List<ThemeConfig> PREDEFINED_THEMES = java.util.Arrays.asList(
        new ThemeConfig("classic", "Classic", "textures/hud/hud1.png", 
                       140, 135, new int[]{110, 110, 110}, new int[]{32, 57, 82}, 
                       10, 10, "Classic!", true, 0, 0),
        new ThemeConfig("modern", "Modern", "textures/hud/hud2.png", 
                       106, 26, new int[]{30, 54, 78}, new int[]{3, 3, 3}, 
                       15, 8, "Clean modern design", false, 0, 40)
    );

    /**
     * Gson builds instances through this no-arg constructor, so any field missing from the JSON
     * keeps the default set here.
     */
    public StreaksConfigC() {
        resetToDefaults();
    }

    // Resets the main settings (not the item offsets) to their defaults
    public void resetToDefaults() {
        this.debug = false;
        this.currentTheme = Theme.MODERN;
        this.anchor = HudAnchor.TOP_RIGHT;
        this.xOffset = 0;
        this.yOffset = 0;
        this.scale = 1.0f;
    }
    
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * setCurrentTheme accepts null, so the getter repairs the field in place, choosing CLASSIC
     * rather than the MODERN default.
     */
    public Theme getCurrentTheme() {
        // Ensure we never return null
        if (currentTheme == null) {
            currentTheme = Theme.CLASSIC;
        }
        return currentTheme;
    }

    public void setCurrentTheme(Theme currentTheme) {
        this.currentTheme = currentTheme;
    }

    /**
     * Repairs a null anchor in place with TOP_RIGHT, the same value as its default.
     */
    public HudAnchor getAnchor() {
        // Ensure we never return null
        if (anchor == null) {
            anchor = HudAnchor.TOP_RIGHT;
        }
        return anchor;
    }

    public void setAnchor(HudAnchor anchor) {
        this.anchor = anchor;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The setters do no range checks; the config screen limits what can be entered, but values
     * loaded from JSON are taken as they are.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
    
    // Helper methods for getting current theme configuration
    public ThemeConfig getCurrentThemeConfig() {
        Theme theme = getCurrentTheme();
        String themeId = theme.getId();
        // Matches on the theme id, e.g. MODERN gives "modern" and so the second entry.
        return PREDEFINED_THEMES.stream()
            .filter(t -> t.getId().equals(themeId))
            .findFirst()
            .orElse(PREDEFINED_THEMES.get(0)); // Default to first theme
    }
    
    // Methods to get theme-specific item offsets
    public int getCurrentThemeItemOffsetX() {
        // MODERN reads the modern pair and every other theme the classic pair; the three methods
        // below branch the same way.
        Theme theme = getCurrentTheme();
        if (theme == Theme.MODERN) {
            return modernThemeItemOffsetX;
        } else {
            return classicThemeItemOffsetX;
        }
    }

    public int getCurrentThemeItemOffsetY() {
        Theme theme = getCurrentTheme();
        if (theme == Theme.MODERN) {
            return modernThemeItemOffsetY;
        } else {
            return classicThemeItemOffsetY;
        }
    }

    /**
     * The pair written is the one of the theme current at call time, so changing the theme first
     * changes which pair receives the value.
     */
    public void setCurrentThemeItemOffsetX(int offset) {
        Theme theme = getCurrentTheme();
        if (theme == Theme.MODERN) {
            this.modernThemeItemOffsetX = offset;
        } else {
            this.classicThemeItemOffsetX = offset;
        }
    }

    public void setCurrentThemeItemOffsetY(int offset) {
        Theme theme = getCurrentTheme();
        if (theme == Theme.MODERN) {
            this.modernThemeItemOffsetY = offset;
        } else {
            this.classicThemeItemOffsetY = offset;
        }
    }

    /**
     * Only the first path is used. The default path is relative and so resolves against the
     * working directory.
     */
    public static StreaksConfigC loadConfig(Path... paths) {
        Path configPath = paths.length > 0 ? paths[0] : Paths.get("config/streaks_config.json");
        try {
            if (Files.exists(configPath)) {
                String json = Files.readString(configPath);
                Gson gson = createGson();
                // Gson runs the constructor and then overwrites only the fields present in the
                // JSON.
                StreaksConfigC config = gson.fromJson(json, StreaksConfigC.class);
                // An empty file yields no object
                if (config == null) {
                    config = new StreaksConfigC();
                }
                // Ensure theme is never null
                if (config.currentTheme == null) {
                    config.currentTheme = Theme.CLASSIC;
                }
                // Ensure anchor is never null
                if (config.anchor == null) {
                    config.anchor = HudAnchor.TOP_RIGHT;
                }
                return config;
            } else {
                // Create new config with defaults
                StreaksConfigC defaultConfig = new StreaksConfigC();
                // A missing file is created with defaults, and the same instance is returned.
                defaultConfig.saveConfig(configPath);
                return defaultConfig;
            }
        } catch (IOException e) {
            // On a read failure defaults are returned without saving, so the existing file is not
            // overwritten.
            e.printStackTrace();
            // Return a new instance with defaults on error
            return new StreaksConfigC();
        }
    }
    
    /**
     * Loading and saving build the same Gson, so both enums use one format in both directions.
     */
    private static Gson createGson() {
        return new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(Theme.class, new ThemeAdapter())
            .registerTypeAdapter(HudAnchor.class, new HudAnchorAdapter())
            .create();
    }
    
    // Custom adapter for Theme enum to handle null values and invalid enum values
    private static class ThemeAdapter extends com.google.gson.TypeAdapter<Theme> {
        @Override
        public void write(com.google.gson.stream.JsonWriter out, Theme value) throws IOException {
            if (value == null) {
                out.value("classic");
            } else {
                out.value(value.getId());
            }
        }

        @Override
        public Theme read(com.google.gson.stream.JsonReader in) throws IOException {
            // The stored string goes through fromId, so any unknown id loads as CLASSIC.
            String value = in.nextString();
            return Theme.fromId(value);
        }
    }
    
    // Custom adapter for HudAnchor enum to handle null values and invalid enum values
    private static class HudAnchorAdapter extends com.google.gson.TypeAdapter<HudAnchor> {
        @Override
        public void write(com.google.gson.stream.JsonWriter out, HudAnchor value) throws IOException {
            // A null anchor is written as CENTER_RIGHT, whereas loadConfig repairs a null anchor
            // to TOP_RIGHT.
            if (value == null) {
                out.value("CENTER_RIGHT");
            } else {
                out.value(value.name());
            }
        }

        @Override
        public HudAnchor read(com.google.gson.stream.JsonReader in) throws IOException {
            String value = in.nextString();
            try {
                // valueOf is case-sensitive: "TOP_LEFT" loads as TOP_LEFT, but "top_left" throws
                // and so loads as TOP_RIGHT.
                return HudAnchor.valueOf(value);
            } catch (IllegalArgumentException e) {
                // Default to TOP_RIGHT if the enum value doesn't exist
                return HudAnchor.TOP_RIGHT;
            }
        }
    }

    public void saveConfig(Path path) {
        try {
            Gson gson = createGson();
            // Gson skips static fields, so PREDEFINED_THEMES stays out of the file, while both
            // item offset pairs are written.
            String json = gson.toJson(this);
            // Creates the parent directory first so the write also succeeds when the config folder
            // does not exist yet.
            Files.createDirectories(path.getParent());
            Files.writeString(path, json);
        } catch (IOException e) {
            // Failures are only printed, so the caller cannot tell whether the file was written.
            e.printStackTrace();
        }
    }
}
