/*
 * Draws a streak panel of up to three cached item stacks, either over the game HUD through
 * renderHUD or over container screens through renderHUDOnContainerScreen. Both entry points need a
 * player, a multiplayer server whose address matches the allow list, the field_1690 flag off,
 * hudVisible on and a non-empty GUIInteractionHandler.cachedSlots. renderHUD also skips screens
 * picked out by isBadgerUIScreen, and the container path draws only while the open screen is a
 * class_465. The internal routines anchor the panel from the config, draw the theme texture and
 * then place each item at a theme position. Each item gets a checkmark or its required count, or
 * in name mode a label coloured by whether the inventory holds enough matching items.
 */
package dev.quavilio.streaks;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_642;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HUDRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Streaks");

    private static final int ITEM_SIZE = 14;
    /**
     * Gap kept between the panel and the screen edge for edge anchors; it is added after hudWidth
     * and hudHeight are already scaled, so it does not grow with the scale.
     */
    private static final int PADDING = 5;
    private static final int SPACING = 5;

    /**
     * Z translation applied once around the whole panel in renderHUDInternal; the container path
     * uses a literal 2000 instead.
     */
    private static final int BASE_Z_LEVEL = 1000;
    /**
     * Extra Z translation for the checkmark and count text, so they are pushed further along Z
     * than the icon drawn just before them.
     */
    private static final int OVERLAY_Z_OFFSET = 500;

    /**
     * Slots read from GUIInteractionHandler.cachedSlots, in this order. Missing slots are skipped,
     * so a later slot moves up into an earlier theme position.
     */
    private static final int[] STREAK_SLOTS = {30, 31, 32};
    /**
     * Caps every item loop; the theme's itemXPositions and itemYPositions arrays must have at
     * least as many entries as items drawn, or indexing throws and the outer catch logs it.
     */
    private static final int MAX_ITEMS_TO_RENDER = 3;

    /**
     * Checkmark texture in the mod namespace, drawn from a 9 by 9 source image.
     */
    private static final class_2960 CHECK = class_2960.method_60655(Streaks.MOD_ID, "textures/hud/check.png");

    /**
     * Host substrings; isAllowedServer lowercases both sides and uses contains, so an address with
     * extra text around a listed host, such as a port suffix, still matches.
     */
    private static final String[] ALLOWED_SERVERS = {
        "play.originrealms.com",
        "tcpshield.originrealms.com",
        "tcpshield-iad.originrealms.com",
        "spectrum-tcpshield.originrealms.com",
        "bhs.originrealms.com"
    };

    /**
     * Shared by both render paths. It stays null until the first draw loads it, and refreshConfig
     * replaces it. It is not rechecked per frame, so config changes appear only after a refresh.
     */
    private static StreaksConfigC cachedConfig = null;

    /**
     * Callback registered for the HUD pass. It returns quietly when any gate fails.
     */
    public static void renderHUD(class_332 context, class_9779 tickCounter) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        if (!isAllowedServer(mc)) return;

        // The flag read from field_1690 and the key-driven hudVisible toggle each suppress drawing
        // on their own.
        if (mc.field_1690.field_1842 || !Streaks.hudVisible) return;

        class_437 currentScreen = mc.field_1755;
        if (currentScreen != null) {
            // Only screens matched by isBadgerUIScreen hide the panel here; any other open screen
            // still lets it draw.
            if (isBadgerUIScreen(currentScreen)) {
                return;
            }
        }

        // Nothing has been captured by GUIInteractionHandler yet, so there is nothing to show.
        if (GUIInteractionHandler.cachedSlots.isEmpty()) {
            return;
        }

        // Exceptions are logged on every frame they occur instead of escaping the HUD callback.
        try {
            renderHUDInternal(context, mc);
        } catch (Exception e) {
            LOGGER.error("[Streaks] Error rendering HUD", e);
        }
    }

    /**
     * Rejects singleplayer (method_1542 true) and the case with no server entry. Otherwise it
     * lowercases the entry's address and returns true on the first allow-list substring found, so
     * letter case does not matter.
     */
    private static boolean isAllowedServer(class_310 mc) {
        if (mc.method_1542()) {
            return false;
        }

        class_642 serverEntry = mc.method_1558();
        if (serverEntry == null) {
            return false;
        }

        String serverAddress = serverEntry.field_3761.toLowerCase();

        for (String allowed : ALLOWED_SERVERS) {
            if (serverAddress.contains(allowed.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    // Screens from a "badger" UI are detected by class name and hide the HUD
    private static boolean isBadgerUIScreen(class_437 screen) {
        if (screen == null) return false;

        String screenClassName = screen.getClass().getName().toLowerCase();
        return screenClassName.contains("badger");
    }

    /**
     * Draws in three passes under one outer Z translation: the theme texture, then every icon with
     * its overlay, then, in name mode, the labels. Depth testing is off for the whole pass.
     */
    private static void renderHUDInternal(class_332 context, class_310 mc) {
        class_327 font = mc.field_1772;

        List<Map.Entry<Integer, class_1799>> itemsToRender = getItemsToRender();

        if (itemsToRender.isEmpty()) {
            return;
        }

        // Window width and height, used only to place the panel by its anchor.
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        // The lazy load covers a draw that happens before Streaks.reloadConfig has pushed a config
        // through refreshConfig.
        if (cachedConfig == null) {
            cachedConfig = StreaksConfigC.loadConfig();
        }

        StreaksConfigC.ThemeConfig theme = cachedConfig.getCurrentThemeConfig();

        // Panel size in screen units is the theme size times the scale, truncated. Example: width
        // 100 at scale 1.5 gives 150.
        int hudWidth = (int)(theme.getWidth() * cachedConfig.getScale());
        int hudHeight = (int)(theme.getHeight() * cachedConfig.getScale());

        int hudX = calculateHudX(screenWidth, hudWidth, cachedConfig);
        int hudY = calculateHudY(screenHeight, hudHeight, cachedConfig);

        RenderSystem.disableDepthTest();
        context.method_51448().method_22903();
        context.method_51448().method_46416(0, 0, BASE_Z_LEVEL);

        context.method_51422(1.0F, 1.0F, 1.0F, 1.0F);

        class_2960 texture = class_2960.method_60655(Streaks.MOD_ID, theme.getTexturePath());
        // The background has its own try, so a failing theme texture only loses the background and
        // the items still draw. The warning is logged only in debug mode.
        try {
            context.method_51448().method_22903();
            context.method_51448().method_46416(hudX, hudY, 0);
            // The texture is drawn at the origin in unscaled theme units; this translation and
            // scale map it to hudX, hudY at the configured size.
            context.method_51448().method_22905(cachedConfig.getScale(), cachedConfig.getScale(), 1.0f);

            drawCompleteTextureBackground(context, 0, 0, theme.getWidth(), theme.getHeight(), texture, theme);

            context.method_51448().method_22909();
        } catch (Exception e) {
            if (cachedConfig.isDebug()) {
                LOGGER.warn("[Streaks] Failed to render texture: {}", texture, e);
            }
        }

        for (int i = 0; i < Math.min(itemsToRender.size(), MAX_ITEMS_TO_RENDER); i++) {
            Map.Entry<Integer, class_1799> entry = itemsToRender.get(i);
            class_1799 itemStack = entry.getValue();

            // Null or empty stacks leave their position blank, and later items keep their own
            // index, so positions are not shifted.
            if (itemStack != null && !itemStack.method_7960()) {
                // Scans the whole inventory for each item on every frame.
                boolean hasEnough = hasEnoughItems(mc, itemStack);

                int[] itemXPositions = theme.getItemXPositions();
                int[] itemYPositions = theme.getItemYPositions();

                // Theme coordinate plus the per-theme offset, times scale, added to the panel
                // origin. Example: position 20, offset 2, scale 1.5 and hudX 300 give 300 +
                // (int)(22 * 1.5) = 333.
                int itemX = hudX + (int)((itemXPositions[i] + cachedConfig.getCurrentThemeItemOffsetX()) * cachedConfig.getScale());
                int itemY = hudY + (int)((itemYPositions[i] + cachedConfig.getCurrentThemeItemOffsetY()) * cachedConfig.getScale());

                renderSlotItem(context, itemStack, itemX, itemY, font, hasEnough, theme, cachedConfig.getScale());
            }
        }

        // In name mode the labels get a second pass, so every label is drawn after all the icons.
        if (theme.showItemNames()) {
            for (int i = 0; i < Math.min(itemsToRender.size(), MAX_ITEMS_TO_RENDER); i++) {
                Map.Entry<Integer, class_1799> entry = itemsToRender.get(i);
                class_1799 itemStack = entry.getValue();

                if (itemStack != null && !itemStack.method_7960()) {
                    boolean hasEnough = hasEnoughItems(mc, itemStack);

                    int[] itemXPositions = theme.getItemXPositions();
                    int[] itemYPositions = theme.getItemYPositions();

                    int itemX = hudX + (int)((itemXPositions[i] + cachedConfig.getCurrentThemeItemOffsetX()) * cachedConfig.getScale());
                    int itemY = hudY + (int)((itemYPositions[i] + cachedConfig.getCurrentThemeItemOffsetY()) * cachedConfig.getScale());

                    renderItemNameOnly(context, itemStack, itemX, itemY, font, hasEnough, theme, cachedConfig.getScale());
                }
            }
        }

        // Pops the BASE_Z_LEVEL translation pushed before the texture, then turns depth testing
        // back on.
        context.method_51448().method_22909();
        RenderSystem.enableDepthTest();
    }

    /**
     * Takes the config from Streaks.getConfig. When called from Streaks.reloadConfig, that cache
     * has just been stamped, so no second load is triggered.
     */
    public static void refreshConfig() {
        cachedConfig = Streaks.getConfig();
        LOGGER.debug("[Streaks] HUD config refreshed");
    }

    /**
     * Left anchors sit PADDING from the left edge and right anchors PADDING from the right. Every
     * other anchor is centred horizontally. The config X offset is added without clamping.
     * Example: screen 480, hudWidth 150 and a right anchor give 480 - 150 - 5 = 325 before the
     * offset.
     */
    private static int calculateHudX(int screenWidth, int hudWidth, StreaksConfigC config) {
        int baseX;
        switch (config.getAnchor()) {
            case TOP_LEFT:
            case CENTER_LEFT:
            case BOTTOM_LEFT:
                baseX = PADDING;
                break;
            case TOP_RIGHT:
            case CENTER_RIGHT:
            case BOTTOM_RIGHT:
                baseX = screenWidth - hudWidth - PADDING;
                break;
            default:
                baseX = (screenWidth / 2) - (hudWidth / 2);
                break;
        }

        return baseX + config.getXOffset();
    }

    /**
     * Top anchors sit PADDING from the top and bottom anchors PADDING from the bottom. The centre
     * anchors and any unlisted value are centred vertically, and the Y offset is added last.
     * Example: screen 270 and hudHeight 60 centred give 135 - 30 = 105.
     */
    private static int calculateHudY(int screenHeight, int hudHeight, StreaksConfigC config) {
        int baseY;
        switch (config.getAnchor()) {
            case TOP_LEFT:
            case TOP_RIGHT:
                baseY = PADDING;
                break;
            case CENTER_LEFT:
            case CENTER_RIGHT:
                baseY = (screenHeight / 2) - (hudHeight / 2);
                break;
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
                baseY = screenHeight - hudHeight - PADDING;
                break;
            default:
                baseY = (screenHeight / 2) - (hudHeight / 2);
                break;
        }

        return baseY + config.getYOffset();
    }

    /**
     * Passes the theme size as the whole texture size with a source origin of 0, 0, so the full
     * image is drawn; callers pass width and height equal to that size.
     */
    private static void drawCompleteTextureBackground(class_332 context, int x, int y, int width, int height,
                                                    class_2960 texture, StreaksConfigC.ThemeConfig theme) {
        int textureWidth = theme.getWidth();
        int textureHeight = theme.getHeight();

        context.method_25290(texture, x, y, 0.0F, 0.0F,
                          width, height, textureWidth, textureHeight);
    }

    /**
     * Adds up the counts of every inventory slot that areStacksEqual matches and compares the
     * total with the required stack's count. Example: a requirement of 32 against stacks of 20 and
     * 16 gives 36, so true. With no player it returns false.
     */
    private static boolean hasEnoughItems(class_310 mc, class_1799 requiredStack) {
        if (mc.field_1724 == null) return false;

        int requiredCount = requiredStack.method_7947();
        int playerCount = 0;

        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (areStacksEqual(requiredStack, stack)) {
                playerCount += stack.method_7947();
            }
        }

        return playerCount >= requiredCount;
    }

    // Same item and same custom model data (or both without it)
    private static boolean areStacksEqual(class_1799 stack1, class_1799 stack2) {
        if (!class_1799.method_7984(stack1, stack2)) {
            return false;
        }

        class_9280 customModel1 = stack1.method_57824(class_9334.field_49637);
        class_9280 customModel2 = stack2.method_57824(class_9334.field_49637);

        if (customModel1 != null && customModel2 == null) {
            return false;
        }
        if (customModel1 == null && customModel2 != null) {
            return false;
        }
        if (customModel1 != null && customModel2 != null) {
            return customModel1.equals(customModel2);
        }

        return true;
    }

    /**
     * Builds a new list on each call from cachedSlots in STREAK_SLOTS order, keeping the slot
     * number as the entry key.
     */
    private static List<Map.Entry<Integer, class_1799>> getItemsToRender() {
        List<Map.Entry<Integer, class_1799>> items = new ArrayList<>();

        for (int slot : STREAK_SLOTS) {
            if (GUIInteractionHandler.cachedSlots.containsKey(slot)) {
                items.add(Map.entry(slot, GUIInteractionHandler.cachedSlots.get(slot)));
            }
        }

        return items;
    }

    /**
     * The count suffix, after a §f colour code, is added only when the count is above 1. Example:
     * a stack of 3 gives "Name §fx3", while a stack of 1 gives just the name.
     */
    private static String getDisplayName(class_1799 stack) {
        String name = stack.method_7964().getString();
        int count = stack.method_7947();
        if (count > 1) {
            return name + " §fx" + count;
        }
        return name;
    }

    /**
     * Draws the icon under its own translate and scale, so the 16-unit icon grows with the HUD.
     * Unless names are shown, it then overlays a checkmark when hasEnough is true, or the required
     * count otherwise. The overlay uses unscaled screen coordinates, so its offsets are multiplied
     * by scale by hand.
     */
    private static void renderSlotItem(class_332 context, class_1799 itemStack, int x, int y,
                                     class_327 font, boolean hasEnough, StreaksConfigC.ThemeConfig theme, float scale) {
        if (itemStack.method_7960()) return;

        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);
        context.method_51427(itemStack, 0, 0);
        context.method_51448().method_22909();

        if (!theme.showItemNames()) {
            if (hasEnough) {
                context.method_51448().method_22903();
                context.method_51448().method_46416(0, 0, OVERLAY_Z_OFFSET);
                
                // Scale the checkmark based on the HUD scale
                int scaledItemSize = (int)(16 * scale);
                int scaledCheckSize = (int)(9 * scale);
                // Lines the checkmark's bottom-right corner up with the icon's. Example: scale 1.5
                // gives item 24 and check 13, so the check starts 11 units right of x and 11 below
                // y.
                int checkmarkX = x + scaledItemSize - scaledCheckSize;
                int checkmarkY = y + scaledItemSize - scaledCheckSize;
                
                context.method_25290(CHECK, checkmarkX, checkmarkY, 0.0F, 0.0F, 
                                  scaledCheckSize, scaledCheckSize, 9, 9);
                context.method_51448().method_22909();
            } else {
                context.method_51448().method_22903();
                context.method_51448().method_46416(0, 0, OVERLAY_Z_OFFSET);
                
                // Shows the required amount from the cached stack, not how many the player holds.
                String countText = String.valueOf(itemStack.method_7947());
                int scaledItemSize = (int)(16 * scale);
                // Right-aligns the text so it ends at x + scaledItemSize + 3*scale - 1. Example:
                // at scale 1 with text width 12, countX is x + 16 + 3 - 1 - 12 = x + 6.
                int countX = x + scaledItemSize + (int)(3 * scale) - 1 - font.method_1727(countText);
                int countY = y + (int)(6 * scale) + (int)(3 * scale);
                // The copy offset by one unit is drawn first, so the main text lands over it.
                context.method_51433(font, countText, countX + 1, countY + 1, 0x40000000, true);
                context.method_51433(font, countText, countX, countY, 0xFFFFFF, true);
                context.method_51448().method_22909();
            }
        }
    }

    /**
     * Called from the second, name-only pass of both internal render routines.
     */
    private static void renderItemNameOnly(class_332 context, class_1799 itemStack, int x, int y,
                                         class_327 font, boolean hasEnough, StreaksConfigC.ThemeConfig theme, float scale) {
        if (itemStack.method_7960()) return;

        renderItemName(context, itemStack, x, y, font, hasEnough, theme, scale);
    }

    /**
     * Puts the label to the left of the icon, centred on it vertically. Base names of 11 or more
     * characters draw at 0.75, 8 to 10 at 0.9 and shorter ones at 1.0. The length test uses the
     * name without the count suffix, but the width uses the full display text.
     */
    private static void renderItemName(class_332 context, class_1799 stack, int x, int y, class_327 font,
                                     boolean hasEnough, StreaksConfigC.ThemeConfig theme, float scale) {
        String itemName = getDisplayName(stack);
        String baseName = stack.method_7964().getString();

        float textScale;
        if (baseName.length() >= 11) {
            textScale = 0.75f;
        } else if (baseName.length() > 7) {
            textScale = 0.9f;
        } else {
            textScale = 1.0f;
        }

        // Example: y 100, scale 1.5, field_2000 of 9 and text scale 0.9 give a centre of 110, a
        // scaled height of 8 and a textY of 106.
        int itemCenterY = y + (int)(7 * scale);
        int scaledTextHeight = (int)(font.field_2000 * textScale);
        int textY = itemCenterY - (scaledTextHeight / 2);

        // The label's right end sits 8*scale units left of the icon. Example: text width 60, text
        // scale 0.75 and HUD scale 1 give textX = x - 45 - 8.
        int textX = x - (int)(font.method_1727(itemName) * textScale) - (int)(8 * scale);

        int color = hasEnough ? 0x99E65F : 0xFFFFFF;

        context.method_51448().method_22903();
        context.method_51448().method_46416(textX, textY, 0);
        context.method_51448().method_22905(textScale, textScale, 1.0f);

        context.method_51433(font, itemName, 1, 1, 0x40000000, true);
        context.method_51433(font, itemName, 0, 0, color, true);

        context.method_51448().method_22909();
    }

    /**
     * Same gates as renderHUD, except that the isBadgerUIScreen test is replaced by requiring the
     * open screen to be a class_465.
     */
    public static void renderHUDOnContainerScreen(class_332 context, class_310 mc) {
        if (mc == null || mc.field_1724 == null) return;

        if (!isAllowedServer(mc)) return;

        if (mc.field_1690.field_1842 || !Streaks.hudVisible) return;

        if (!(mc.field_1755 instanceof class_465)) {
            return;
        }

        if (GUIInteractionHandler.cachedSlots.isEmpty()) {
            return;
        }

        try {
            renderHUDOnContainerInternal(context, mc);
        } catch (Exception e) {
            LOGGER.error("[Streaks] Error rendering HUD on container", e);
        }
    }

    /**
     * Same layout as renderHUDInternal, with the position maths duplicated, so layout changes must
     * be made in both. It leaves depth testing untouched and raises the panel by a fixed Z of 2000
     * instead of BASE_Z_LEVEL.
     */
    private static void renderHUDOnContainerInternal(class_332 context, class_310 mc) {
        class_327 font = mc.field_1772;

        List<Map.Entry<Integer, class_1799>> itemsToRender = getItemsToRender();

        if (itemsToRender.isEmpty()) {
            return;
        }

        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        if (cachedConfig == null) {
            cachedConfig = StreaksConfigC.loadConfig();
        }

        StreaksConfigC.ThemeConfig theme = cachedConfig.getCurrentThemeConfig();

        int hudWidth = (int)(theme.getWidth() * cachedConfig.getScale());
        int hudHeight = (int)(theme.getHeight() * cachedConfig.getScale());

        int hudX = calculateHudX(screenWidth, hudWidth, cachedConfig);
        int hudY = calculateHudY(screenHeight, hudHeight, cachedConfig);

        context.method_51448().method_22903();
        context.method_51448().method_46416(0, 0, 2000);
        context.method_51422(1.0F, 1.0F, 1.0F, 1.0F);

        class_2960 texture = class_2960.method_60655(Streaks.MOD_ID, theme.getTexturePath());
        try {
            context.method_51448().method_22903();
            context.method_51448().method_46416(hudX, hudY, 0);
            context.method_51448().method_22905(cachedConfig.getScale(), cachedConfig.getScale(), 1.0f);

            drawCompleteTextureBackground(context, 0, 0, theme.getWidth(), theme.getHeight(), texture, theme);

            context.method_51448().method_22909();
        } catch (Exception e) {
            if (cachedConfig.isDebug()) {
                LOGGER.warn("[Streaks] Failed to render texture on container: {}", texture, e);
            }
        }

        for (int i = 0; i < Math.min(itemsToRender.size(), MAX_ITEMS_TO_RENDER); i++) {
            Map.Entry<Integer, class_1799> entry = itemsToRender.get(i);
            class_1799 itemStack = entry.getValue();

            if (itemStack != null && !itemStack.method_7960()) {
                boolean hasEnough = hasEnoughItems(mc, itemStack);

                int[] itemXPositions = theme.getItemXPositions();
                int[] itemYPositions = theme.getItemYPositions();

                int itemX = hudX + (int)((itemXPositions[i] + cachedConfig.getCurrentThemeItemOffsetX()) * cachedConfig.getScale());
                int itemY = hudY + (int)((itemYPositions[i] + cachedConfig.getCurrentThemeItemOffsetY()) * cachedConfig.getScale());

                renderSlotItem(context, itemStack, itemX, itemY, font, hasEnough, theme, cachedConfig.getScale());
            }
        }

        if (theme.showItemNames()) {
            for (int i = 0; i < Math.min(itemsToRender.size(), MAX_ITEMS_TO_RENDER); i++) {
                Map.Entry<Integer, class_1799> entry = itemsToRender.get(i);
                class_1799 itemStack = entry.getValue();

                if (itemStack != null && !itemStack.method_7960()) {
                    boolean hasEnough = hasEnoughItems(mc, itemStack);

                    int[] itemXPositions = theme.getItemXPositions();
                    int[] itemYPositions = theme.getItemYPositions();

                    int itemX = hudX + (int)((itemXPositions[i] + cachedConfig.getCurrentThemeItemOffsetX()) * cachedConfig.getScale());
                    int itemY = hudY + (int)((itemYPositions[i] + cachedConfig.getCurrentThemeItemOffsetY()) * cachedConfig.getScale());

                    renderItemNameOnly(context, itemStack, itemX, itemY, font, hasEnough, theme, cachedConfig.getScale());
                }
            }
        }

        // Pops the Z translation pushed before the background.
        context.method_51448().method_22909();
    }
}
