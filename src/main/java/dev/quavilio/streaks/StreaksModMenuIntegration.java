/*
 * Registers the mod's settings screen with Mod Menu. Each time the screen opens, the factory
 * builds a Cloth Config screen from the live object returned by Streaks.getConfig. Every entry
 * starts from the current value, and its save consumer writes straight into that object. The theme
 * is the exception: it is held in chosenTheme until the saving runnable applies it, writes the
 * file to CONFIG_PATH and calls Streaks.reloadConfig. A debug category is added only when
 * isPlayerWhitelisted finds the player's name or method_5845 value in DEBUG_WHITELIST.
 */
package dev.quavilio.streaks;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class StreaksModMenuIntegration implements ModMenuApi {
    /**
     * This is the same relative path loadConfig uses by default, so the two must change together.
     */
    private static final Path CONFIG_PATH = Path.of("config/streaks_config.json");
            /**
             * isPlayerWhitelisted compares each entry with both the player's name string and the
             * method_5845 string, so an entry may be either form; an empty list hides the debug
             * category for everyone.
             */
            private static final List<String> DEBUG_WHITELIST = Arrays.asList(
            "00000000-0000-4000-8000-000000000001",
            "00000000-0000-4000-8000-000000000002"
        );

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The lambda runs on each open, so the values shown and the whitelist check are fresh
        // every time.
        return parent -> {
            StreaksConfigC config = Streaks.getConfig();
            boolean showDebugCategory = isPlayerWhitelisted();
            
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(class_2561.method_43471("title.streaks.config"))
                    .setDefaultBackgroundTexture(class_2960.method_60654("minecraft:textures/gui/options_background.png"));

            // The theme entry saves before the item offset fields, which must still write the
            // slot of the theme they show, so the chosen theme is applied only here, after them.
            StreaksConfigC.Theme[] chosenTheme = { config.getCurrentTheme() };

            // config is the shared instance, so by now the entry consumers have already changed it
            // in memory; this step sets the theme, then writes the file and reloads.
            builder.setSavingRunnable(() -> {
                config.setCurrentTheme(chosenTheme[0]);
                config.saveConfig(CONFIG_PATH);
                Streaks.reloadConfig();
            });

            ConfigEntryBuilder entryBuilder = builder.entryBuilder();

            // Appearance category
            ConfigCategory appearanceCategory = builder.getOrCreateCategory(
                    class_2561.method_43471("category.streaks.appearance"));



            // Theme selector
            var themeBuilder = entryBuilder.startEnumSelector(
                    class_2561.method_43471("option.streaks.theme"),
                    StreaksConfigC.Theme.class,
                    config.getCurrentTheme()
            );
            // The default MODERN matches resetToDefaults; the consumer only records the choice in
            // chosenTheme.
            appearanceCategory.addEntry(themeBuilder
                    .setDefaultValue(StreaksConfigC.Theme.MODERN)
                    .setSaveConsumer(theme -> chosenTheme[0] = theme)
                    .setTooltip(class_2561.method_43471("option.streaks.theme.tooltip"))
                    .setEnumNameProvider(value -> ((StreaksConfigC.Theme) value).getDisplayText())
                    .build()
            );

            // Anchor selector
            var anchorBuilder = entryBuilder.startEnumSelector(
                    class_2561.method_43471("option.streaks.anchor"),
                    StreaksConfigC.HudAnchor.class,
                    config.getAnchor()
            );
            appearanceCategory.addEntry(anchorBuilder
                    .setDefaultValue(StreaksConfigC.HudAnchor.TOP_RIGHT)
                    .setSaveConsumer(config::setAnchor)
                    .setTooltip(class_2561.method_43471("option.streaks.anchor.tooltip"))
                    .setEnumNameProvider(value -> ((StreaksConfigC.HudAnchor) value).getDisplayText())
                    .build()
            );
            

            
            // Position offsets
            var positionBuilder = entryBuilder.startSubCategory(class_2561.method_43471("option.streaks.position"));
            // The range of -1000 to 1000 is enforced only by this field; values loaded from JSON
            // are not clamped.
            positionBuilder.add(entryBuilder.startIntField(
                    class_2561.method_43471("option.streaks.x_offset"),
                    config.getXOffset()
            )
            .setDefaultValue(0)
            .setMin(-1000)
            .setMax(1000)
            .setSaveConsumer(config::setXOffset)
            .setTooltip(class_2561.method_43471("option.streaks.x_offset.tooltip"))
            .build());
            
            positionBuilder.add(entryBuilder.startIntField(
                    class_2561.method_43471("option.streaks.y_offset"),
                    config.getYOffset()
            )
            .setDefaultValue(0)
            .setMin(-1000)
            .setMax(1000)
            .setSaveConsumer(config::setYOffset)
            .setTooltip(class_2561.method_43471("option.streaks.y_offset.tooltip"))
            .build());
            appearanceCategory.addEntry(positionBuilder.build());

            // Scale
            var scaleBuilder = entryBuilder.startFloatField(
                    class_2561.method_43471("option.streaks.scale"),
                    config.getScale()
            );
            // Here the scale is limited to 0.1 through 5.0, so zero or negative scales cannot be
            // entered through the screen.
            appearanceCategory.addEntry(scaleBuilder
                    .setDefaultValue(1.0f)
                    .setMin(0.1f)
                    .setMax(5.0f)
                    .setSaveConsumer(config::setScale)
                    .setTooltip(class_2561.method_43471("option.streaks.scale.tooltip"))
                    .build()
            );

            // Item offset for current theme
            var itemOffsetBuilder = entryBuilder.startSubCategory(class_2561.method_43471("option.streaks.item_offset"));
            
            // The fields show and save the offsets of the theme current when the screen opened;
            // a newly chosen theme is applied only after them, in the saving runnable.
            itemOffsetBuilder.add(entryBuilder.startIntField(
                    class_2561.method_43471("option.streaks.item_offset_x"),
                    config.getCurrentThemeItemOffsetX()
            )
            .setDefaultValue(0)
            .setMin(-100)
            .setMax(100)
            .setSaveConsumer(config::setCurrentThemeItemOffsetX)
            .setTooltip(class_2561.method_43471("option.streaks.item_offset_x.tooltip"))
            .build());
            
            // For example, if the screen opens on MODERN and the user switches to CLASSIC and
            // enters X 5, this consumer runs while the theme is still MODERN, so 5 lands in
            // modernThemeItemOffsetX and the classic pair is unchanged.
            itemOffsetBuilder.add(entryBuilder.startIntField(
                    class_2561.method_43471("option.streaks.item_offset_y"),
                    config.getCurrentThemeItemOffsetY()
            )
            .setDefaultValue(0)
            .setMin(-100)
            .setMax(100)
            .setSaveConsumer(config::setCurrentThemeItemOffsetY)
            .setTooltip(class_2561.method_43471("option.streaks.item_offset_y.tooltip"))
            .build());
            
            appearanceCategory.addEntry(itemOffsetBuilder.build());


            
            // Debug category - only show for whitelisted players
            if (showDebugCategory) {
                ConfigCategory debugCategory = builder.getOrCreateCategory(
                        class_2561.method_43471("category.streaks.debug"));

                var toggleDebug = entryBuilder.startBooleanToggle(
                        class_2561.method_43471("option.streaks.debug_mode"),
                        config.isDebug()
                );
                // When the category is hidden, no consumer exists, so debug keeps its stored value
                // on save.
                debugCategory.addEntry(toggleDebug
                        .setSaveConsumer(config::setDebug)
                        .setDefaultValue(false)
                        .setTooltip(class_2561.method_43471("option.streaks.debug_mode.tooltip"))
                        .build()
                );
            }

            return builder.build();
        };
    }
    
    /**
     * Returns false without touching the client when the list is empty, or when client.field_1724
     * is null and there is no name or method_5845 value to compare.
     */
    private boolean isPlayerWhitelisted() {
        // Return false if whitelist is empty
        if (DEBUG_WHITELIST.isEmpty()) {
            return false;
        }
        
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return false;
        }
        
        String playerName = client.field_1724.method_5477().getString();
        String playerUuid = client.field_1724.method_5845();
        
        // contains uses exact, case-sensitive string equality, so a name listed in different
        // letter case does not match.
        return DEBUG_WHITELIST.contains(playerName) || DEBUG_WHITELIST.contains(playerUuid);
    }
}
