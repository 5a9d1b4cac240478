/*
 * Client entry point: at startup it loads the config, registers a toggle key bound to H and hooks
 * three events. HUD drawing goes to HUDRenderer.renderHUD. Each client tick drains key presses to
 * flip hudVisible and then runs GUIInteractionHandler.onScreenChanged. Non-null game messages go
 * to GUIInteractionHandler.onChatMessage. The config lives in a cache that getConfig reloads once
 * it is older than five seconds.
 */
package dev.quavilio.streaks;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Streaks implements ClientModInitializer {
    public static final String MOD_ID = "streaks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static class_304 toggleHudKeyBinding;

    /**
     * Read by both HUDRenderer entry points; it starts true and is kept only in memory.
     */
    public static boolean hudVisible = true;

    private static StreaksConfigC cachedConfig = null;
    private static long lastConfigLoad = 0;
    /**
     * Example: a getConfig call 6000 ms after the last load triggers a reload.
     */
    private static final long CONFIG_CACHE_TIME_MS = 5000;

    @Override
    public void onInitializeClient() {
        LOGGER.info("[Streaks] Initializing Streaks mod...");

        reloadConfig();

        registerKeybindings();

        registerEventHandlers();

        LOGGER.info("[Streaks] Streaks mod initialized successfully!");
    }

    private void registerKeybindings() {
        toggleHudKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.streaks.toggle_hud",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            "category.streaks.main"
        ));
    }

    private void registerEventHandlers() {
        HudRenderCallback.EVENT.register(HUDRenderer::renderHUD);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Presses are drained in a loop, so each press queued in one tick flips visibility; an
            // even number leaves it unchanged.
            while (toggleHudKeyBinding.method_1436()) {
                hudVisible = !hudVisible;

                StreaksConfigC config = getConfig();
                if (config.isDebug() && client.field_1724 != null) {
                    String visibility = hudVisible ? "§ashown" : "§chidden";
                    client.field_1724.method_7353(class_2561.method_43470("§6[Streaks] §fHUD " + visibility), false);
                }
            }

            // Runs on every tick through the cached config, so config loads from here happen at
            // most once per five seconds.
            GUIInteractionHandler.onScreenChanged(getConfig());
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (message != null) {
                GUIInteractionHandler.onChatMessage(message, getConfig());
            }
        });
    }

    public static StreaksConfigC getConfig() {
        long currentTime = System.currentTimeMillis();
        if (cachedConfig == null || (currentTime - lastConfigLoad) > CONFIG_CACHE_TIME_MS) {
            reloadConfig();
        }

        return cachedConfig;
    }

    public static void reloadConfig() {
        try {
            cachedConfig = StreaksConfigC.loadConfig();
            lastConfigLoad = System.currentTimeMillis();

            HUDRenderer.refreshConfig();

            if (cachedConfig.isDebug()) {
                LOGGER.info("[Streaks] Configuration reloaded successfully");
            }
        } catch (Exception e) {
            LOGGER.error("[Streaks] Failed to reload configuration", e);

            // A default config is used only when nothing has loaded before, so a failed reload
            // keeps the last good one. lastConfigLoad is not updated here, so the next getConfig
            // tries again.
            if (cachedConfig == null) {
                cachedConfig = new StreaksConfigC();
            }
        }
    }

    /**
     * The next getConfig reloads because cachedConfig is null; HUDRenderer keeps its own copy
     * until refreshConfig runs.
     */
    public static void cleanup() {
        GUIInteractionHandler.clearCache();

        cachedConfig = null;

        LOGGER.info("[Streaks] Mod cleanup completed");
    }
}
