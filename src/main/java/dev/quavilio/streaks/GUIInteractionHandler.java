package dev.quavilio.streaks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static and tracks one Badger menu at a time. cachedSlots holds the streak items
 * from slots 30 to 32 and survives the menu closing.
 */
public class GUIInteractionHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("Streaks");

    // Single-threaded scheduler for rescan attempts
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    // Target slot indices for streak items (30, 31, 32)
    private static final int[] STREAK_SLOTS = { 30, 31, 32 };

    // Quest info paper slots (13, 14, 15)
    private static final int[] QUEST_INFO_SLOTS = { 13, 14, 15 };

    // Learn more about streaks paper slot
    private static final int LEARN_MORE_SLOT = 8;

    // Scan throttling
    private static final long SCAN_COOLDOWN_MS = 250;
    /**
     * This is longer than SCAN_COOLDOWN_MS, so a periodic scan that passes this check is never
     * stopped by the cooldown in scanBadgerMenu.
     */
    private static final long PERIODIC_RESCAN_MS = 500;
    private static class_437 previousScreen = null;
    /**
     * Keys are only 30, 31 and 32. Values come from the last scan whose hash differed, and the map
     * is empty after clearCache.
     */
    public static final Map<Integer, class_1799> cachedSlots = new ConcurrentHashMap<>();
    private static long lastScanTime = 0;
    private static boolean wasInBadgerMenu = false;
    private static int lastStreakItemCount = 0;
    private static boolean lastItemDelivered = false;

    // GUI validation cache to avoid repeated slot inspection
    private static class_437 validatedScreen = null;
    private static boolean hasCurrentStreakScore = false;
    private static boolean hasClickToAcceptPaper = false;
    private static String lastClickToAcceptName = "";
    private static int lastQuestPaperSlotCount = 0;

    // Cache change detection
    private static String lastCacheHash = "";
    private static boolean cacheChanged = false;

    /**
     * Called whenever the current screen changes
     */
    public static void onScreenChanged(StreaksConfigC config) {
        // With no client or player nothing happens and previousScreen keeps its old value, so the
        // next call compares against that older screen.
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null)
            return;

        class_437 current = mc.field_1755;

        try {
            // Branch order matters. A close is seen only when the previous screen was non-null.
            // Any different screen object counts as new, even another Badger menu. Only the same
            // screen object reaches the periodic branch.
            if (previousScreen != null && current == null) {
                // Menu closed
                if (wasInBadgerMenu) {
                    // cachedSlots is kept on close; only the validation state is reset.
                    handleBadgerMenuClosed(config);
                }
            } else if (current != null && current != previousScreen) {
                // New screen opened
                handleNewScreen(current, config);
            } else if (current != null && isBadgerMenu(current)) {
                // Existing Badger menu still open, check for periodic re-scan
                handlePeriodicRescan(current, config);
            }
        } catch (Exception e) {
            // Exceptions are swallowed here, and outside debug nothing is logged.
            if (config != null && config.isDebug()) {
                LOGGER.error("[Streaks] Error in onScreenChanged", e);
            }
        }

        // This is updated even when a handler threw, so a failed open is not retried as a new
        // screen. If it is still a Badger menu, the next call takes the periodic branch instead.
        previousScreen = current;
    }

    /**
     * Handles when the Badger menu is closed
     */
    private static void handleBadgerMenuClosed(StreaksConfigC config) {
        wasInBadgerMenu = false;
        resetGUIValidationCache(); // Reset validation cache

        if (config != null && config.isDebug()) {
            LOGGER.info("[Streaks] Badger menu closed, cache will remain for HUD display");
        }
    }

    /**
     * Handles when a new screen is opened
     */
    private static void handleNewScreen(class_437 current, StreaksConfigC config) {
        String screenName = current.getClass().getSimpleName();
        String screenTitle = String.valueOf(current.method_25440());

        if (config != null && config.isDebug()) {
            LOGGER.info("[Streaks] Screen changed -> Class: {} | Title: {}", screenName, screenTitle);
        }

        // Reset GUI validation cache for new screen
        resetGUIValidationCache();

        if (isBadgerMenu(current)) {
            handleBadgerMenuOpened(current, config);
        } else {
            handleNonBadgerScreen(current, config);
        }
    }

    /**
     * Handles when the Badger menu is opened
     */
    private static void handleBadgerMenuOpened(class_437 screen, StreaksConfigC config) {
        wasInBadgerMenu = true;
        lastItemDelivered = false;

        if (config != null && config.isDebug()) {
            LOGGER.info("[Streaks] Detected Badger menu, scanning for streak items...");
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470("§6[Streaks] §fScanning Badger menu..."), false);
            }
        }

        // Defer the scan to the client thread queue
        class_310.method_1551().execute(() -> {
            // This runs later on the client's queue. scanBadgerMenu re-reads the current screen
            // then and skips if it is no longer a Badger menu. Because lastItemDelivered was just
            // set false, this scan is subject to the cooldown.
            scanBadgerMenu(config);
        });
    }

    /**
     * Handles when a non-Badger screen is opened
     */
    private static void handleNonBadgerScreen(class_437 current, StreaksConfigC config) {
        // Check if this screen contains quest info papers (13, 14, 15)
        if (hasQuestInfoInNewScreen(current, config)) {
            // Quest info papers in any container screen mean no streak items apply, so the cache
            // is dropped even outside the Badger menu.
            wasInBadgerMenu = false;
            lastStreakItemCount = 0;
            clearCache(); // Clear existing cache

            if (config != null && config.isDebug()) {
                LOGGER.info("[Streaks] Cleared cache due to quest info papers detected");
            }
        } else {
            // Don't clear cache for non-Badger screens unless we detect a completion
            if (config != null && config.isDebug()) {
                String screenName = current.getClass().getSimpleName();
                LOGGER.debug("[Streaks] Non-Badger screen opened ({}), keeping cache", screenName);
            }
        }
    }

    /**
     * Handles periodic rescanning of the Badger menu
     */
    private static void handlePeriodicRescan(class_437 current, StreaksConfigC config) {
        long currentTime = System.currentTimeMillis();

        // Quick check: if GUI validation cache indicates no changes needed, skip rescan
        if (shouldSkipRescan(current, config)) {
            return;
        }

        // shouldSkipRescan runs first and can set lastScanTime to 0, which makes this check pass
        // at once. Otherwise a scan needs more than 500 ms since the last one.
        if (currentTime - lastScanTime > PERIODIC_RESCAN_MS) {
            if (config != null && config.isDebug()) {
                LOGGER.info("[Streaks] Periodic rescan of Badger menu...");
            }
            scanBadgerMenu(config);
        }
    }

    /**
     * Checks if a new screen contains quest info papers (13, 14, 15)
     * 
     * @param screen The new screen to check
     * @param config Configuration for debug logging
     * @return true if quest info papers are found
     */
    private static boolean hasQuestInfoInNewScreen(class_437 screen, StreaksConfigC config) {
        if (screen instanceof class_465<?> handledScreen) {
            try {
                class_1703 menu = handledScreen.method_17577();
                return hasQuestInfoPapers(menu, config);
            } catch (Exception e) {
                if (config != null && config.isDebug()) {
                    LOGGER.warn("[Streaks] Error checking for quest info in new screen: {}", e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Helper method to determine if two screens are likely related (same interaction session)
     * 
     * @param newScreen The new screen
     * @param oldScreen The previous screen
     * @return true if they seem related
     */
    private static boolean isLikelyRelatedScreen(class_437 newScreen, class_437 oldScreen) {
        if (newScreen == null || oldScreen == null)
            return false;

        // If both are container screens, they're likely related
        if (newScreen instanceof class_465 && oldScreen instanceof class_465) {
            return true;
        }

        // Check if they're the same general type (e.g., both chat-related)
        String newClass = newScreen.getClass().getSimpleName().toLowerCase();
        return newClass.contains("chat") || newClass.contains("dialog") || newClass.contains("npc");
    }

    /**
     * Called when a chat message is received (for task completion detection)
     */
    public static void onChatMessage(class_2561 message, StreaksConfigC config) {
        if (message == null)
            return;

        String text = message.getString();

        if (config != null && config.isDebug()) {
            LOGGER.debug("[Streaks] Chat message received: {}", text);
        }

        // Check for Badger completion messages
        if (containsBadgerSymbols(text)) {
            // Only messages carrying one of the three characters tested in containsBadgerSymbols
            // reach the completion and greeting checks.
            handleBadgerMessage(text, config);
        }
    }

    /**
     * Checks if the message contains Badger symbols
     */
    private static boolean containsBadgerSymbols(String text) {
        return text.contains("\ua3d6") || text.contains("\ua3c0") || text.contains("\ua3d7");
    }

    /**
     * Handles Badger-related messages
     */
    private static void handleBadgerMessage(String text, StreaksConfigC config) {
        // Completion is tested before greeting, so a message matching both patterns clears the
        // cache.
        if (isTaskCompletionMessage(text)) {
            handleTaskCompletion(text, config);
        } else if (isGreetingMessage(text)) {
            if (config != null && config.isDebug()) {
                LOGGER.debug("[Streaks] Ignoring Badger greeting message: {}", text);
            }
        } else {
            // Don't clear cache for other Badger messages unless they're definitely quest
            // completion
            if (config != null && config.isDebug()) {
                LOGGER.debug("[Streaks] Badger message detected but not clearing cache (not quest completion): {}",
                        text);
            }
        }
    }

    /**
     * Checks if this is a greeting message (should be ignored)
     */
    private static boolean isGreetingMessage(String text) {
        // Common Badger greeting patterns
        String lowerText = text.toLowerCase();
        // The match is case-insensitive and needs one word from each group. "Hello! Check your
        // progress" matches, while "Hello" alone does not.
        return (lowerText.contains("g'day") || lowerText.contains("hello") || lowerText.contains("back from"))
                && (lowerText.contains("progress") || lowerText.contains("adventure")
                        || lowerText.contains("menu"));
    }

    /**
     * Checks if this is a task completion message
     */
    private static boolean isTaskCompletionMessage(String text) {
        // The match is case-sensitive, so "task complete" in lower case is not a completion.
        return text.contains("Task Complete") ||
                text.contains("completed task") ||
                text.contains("All Tasks Complete");
    }

    /**
     * Handles task completion messages
     */
    private static void handleTaskCompletion(String text, StreaksConfigC config) {
        lastItemDelivered = true;

        if (config != null && config.isDebug()) {
            LOGGER.info("[Streaks] Detected task completion - clearing cache. Message: {}", text);
        }

        // Clear cache when task completion is detected
        clearCache();

        // Notify player if debug is enabled
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1724 != null && config != null && config.isDebug()) {
            mc.field_1724.method_7353(class_2561.method_43470("§6[Streaks] §aTask completion detected! Cache cleared."),
                    false);
        }
    }

    /**
     * Checks if a screen is the Badger menu by looking for the "Learn more about
     * Streaks" paper
     */
    private static boolean isBadgerMenu(class_437 screen) {
        // Only container screens qualify, and the decision rests entirely on the item name in slot
        // 8.
        if (!(screen instanceof class_465<?> handledScreen)) {
            return false;
        }

        // Look for the "Learn more about Streaks" paper as the primary indicator
        boolean hasLearnMore = hasLearnMorePaper(handledScreen);

        if (!hasLearnMore) {
            // Streaks.getConfig() must return non-null here, since isDebug() is called on it
            // directly.
            StreaksConfigC config = Streaks.getConfig();
            if (config.isDebug()) {
                LOGGER.debug("[Streaks] Not a Badger menu - missing 'Learn more about Streaks' paper");
            }
        }

        return hasLearnMore;
    }

    /**
     * Checks for the "Learn more about Streaks" paper in slot 8
     */
    private static boolean hasLearnMorePaper(class_465<?> screen) {
        try {
            class_1703 menu = screen.method_17577();

            // Slot 8 exists only when the menu has at least 9 slots.
            if (menu.field_7761.size() <= LEARN_MORE_SLOT) {
                return false;
            }

            class_1735 slot = menu.field_7761.get(LEARN_MORE_SLOT);
            class_1799 stack = slot.method_7677();

            if (stack.method_7960()) {
                return false;
            }

            String itemName = stack.method_7964().getString();
            // This is an exact, case-sensitive comparison of the display name.
            boolean isLearnMore = itemName.equals("Learn more about Streaks");

            StreaksConfigC config = Streaks.getConfig();
            if (config.isDebug()) {
                if (isLearnMore) {
                    LOGGER.info("[Streaks] Found 'Learn more about Streaks' paper in slot 8");
                } else {
                    LOGGER.debug("[Streaks] Slot 8 has different item: {}", itemName);
                }
            }

            return isLearnMore;

        } catch (Exception e) {
            StreaksConfigC config = Streaks.getConfig();
            if (config.isDebug()) {
                LOGGER.warn("[Streaks] Error checking for learn more paper", e);
            }
            // Any failure reading the slot counts as "not a Badger menu", so scanning and click
            // handling do nothing for this screen.
            return false;
        }
    }

    /**
     * Scans the Badger menu slots for streak items
     */
    public static void scanBadgerMenu(StreaksConfigC config) {
        long currentTime = System.currentTimeMillis();

        // Throttle scanning to prevent spam
        if ((currentTime - lastScanTime) < SCAN_COOLDOWN_MS && !lastItemDelivered) {
            return;
        }

        // Stamped before the client and screen checks below, so a call that then finds no Badger
        // menu still starts a new 250 ms cooldown. Example: requests at 1000 and 1200 ms, where
        // the second returns early unless lastItemDelivered is set.
        lastScanTime = currentTime;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            if (config != null && config.isDebug()) {
                LOGGER.warn("[Streaks] Cannot scan - MC or player is null");
            }
            return;
        }

        class_437 screen = mc.field_1755;
        if (screen == null || !isBadgerMenu(screen)) {
            if (config != null && config.isDebug()) {
                LOGGER.debug("[Streaks] Not a Badger menu - skipping scan");
            }
            return;
        }

        if (screen instanceof class_465<?> containerScreen) {
            performScan(containerScreen, config);
        }
    }

    /**
     * Performs the actual scan of the container
     */
    private static void performScan(class_465<?> screen, StreaksConfigC config) {
        class_1703 menu = screen.method_17577();
        int slotCount = menu.field_7761.size();

        if (config != null && config.isDebug()) {
            LOGGER.info("[Streaks] Scanning Badger menu with {} slots", slotCount);
        }

        // With zero slots nothing is updated, including the validation state.
        if (slotCount == 0) {
            return;
        }

        // Update GUI validation cache for performance optimization
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1755 != null) {
            // Validation state is recorded before the quest check, so it is set even when the scan
            // ends early below.
            updateGUIValidationCache(mc.field_1755, screen, config);
        }

        // Check for quest info papers first
        if (hasQuestInfoPapers(menu, config)) {
            handleQuestInfoDetected(config);
            return;
        }

        // Scan for streak items
        scanStreakSlots(menu, slotCount, config);
    }

    /**
     * Handles when quest info papers are detected
     */
    private static void handleQuestInfoDetected(StreaksConfigC config) {
        if (config != null && config.isDebug()) {
            LOGGER.info("[Streaks] Found quest info papers - not caching items");

            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(
                        class_2561.method_43470("§6[Streaks] §cQuest info detected - not caching items"), false);
            }
        }
        clearCache();
    }

    /**
     * Scans streak slots for items to cache
     */
    private static void scanStreakSlots(class_1703 menu, int slotCount, StreaksConfigC config) {
        // The new map is built separately and copied into cachedSlots only when its hash differs,
        // so cachedSlots is not touched while slots are being read.
        Map<Integer, class_1799> newCache = new HashMap<>();
        int streakItemCount = 0;
        int deliveredItemCount = 0;
        int emptySlots = 0;

        // Scan the 3 slots for streak items
        for (int slotIndex : STREAK_SLOTS) {
            // Indexes past the menu size are skipped and counted in none of the three totals.
            if (slotIndex < slotCount) {
                class_1735 slot = menu.field_7761.get(slotIndex);
                class_1799 stack = slot.method_7677();

                // A "Delivered!" stack is never cached. Anything else rejected by
                // isValidStreakItem, including an empty slot, counts as empty.
                if (isValidStreakItem(stack) && !isDeliveredItem(stack)) {
                    // Valid streak item - cache it
                    newCache.put(slotIndex, stack.method_7972());
                    streakItemCount++;

                    if (config != null && config.isDebug()) {
                        LOGGER.info("[Streaks] Streak item - Slot {}: {} (x{})",
                                slotIndex, stack.method_7964().getString(), stack.method_7947());
                    }
                } else if (isDeliveredItem(stack)) {
                    // Item already delivered - track it
                    deliveredItemCount++;

                    if (config != null && config.isDebug()) {
                        LOGGER.info("[Streaks] Slot {}: Item already delivered", slotIndex);
                    }
                } else {
                    // Empty slot or invalid item
                    emptySlots++;

                    if (config != null && config.isDebug()) {
                        LOGGER.debug("[Streaks] Slot {}: Empty", slotIndex);
                    }
                }
            }
        }

        // Update cache and tracking
        lastStreakItemCount = streakItemCount;

        // Check if cache has actually changed using hash comparison
        String newCacheHash = computeCacheHash(newCache);
        // cacheChanged keeps this result until the next scan or clearCache.
        cacheChanged = !newCacheHash.equals(lastCacheHash);

        if (cacheChanged) {
            // Cache has changed - update it and log the change
            cachedSlots.clear();
            cachedSlots.putAll(newCache);
            lastCacheHash = newCacheHash;

            if (config != null && config.isDebug()) {
                LOGGER.info("[Streaks] Cache updated - {} streak items, {} delivered, {} empty",
                        streakItemCount, deliveredItemCount, emptySlots);
            }
        } else if (config != null && config.isDebug()) {
            LOGGER.debug("[Streaks] Scan complete - no changes detected, cache unchanged");
        }

        // Notify player only if cache changed and items were found
        if (streakItemCount > 0 && cacheChanged) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null && config != null && config.isDebug()) {
                mc.field_1724.method_7353(class_2561.method_43470("§6[Streaks] §aFound " + streakItemCount
                        + " streak items!"), false);
            }
        }
    }

    /**
     * Checks for quest info papers in slots 13, 14, 15
     */
    private static boolean hasQuestInfoPapers(class_1703 menu, StreaksConfigC config) {
        try {
            int slotCount = menu.field_7761.size();

            for (int slotIndex : QUEST_INFO_SLOTS) {
                if (slotIndex < slotCount) {
                    class_1735 slot = menu.field_7761.get(slotIndex);
                    class_1799 stack = slot.method_7677();

                    // Only stacks of item class_1802.field_8407 count, and the first match among
                    // slots 13, 14 and 15 decides.
                    if (!stack.method_7960() && stack.method_7909() == class_1802.field_8407) {
                        String itemName = stack.method_7964().getString();
                        if (isQuestInfoPaper(itemName)) {
                            if (config != null && config.isDebug()) {
                                LOGGER.info("[Streaks] Found quest info paper in slot {}: {}", slotIndex, itemName);
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (config != null && config.isDebug()) {
                LOGGER.warn("[Streaks] Error checking for quest info papers", e);
            }
        }

        return false;
    }

    /**
     * Checks if the item name indicates a quest info paper
     */
    private static boolean isQuestInfoPaper(String itemName) {
        // These are case-sensitive substring tests, so "Quest Info: Mining" matches.
        return itemName.contains("Click to accept task") ||
                itemName.contains("Go to Badger to accept") ||
                itemName.contains("Quest Info") ||
                itemName.contains("No active streak") ||
                itemName.contains("Start a streak");
    }

    /**
     * Checks if an item is a valid streak item to cache
     */
    private static boolean isValidStreakItem(class_1799 stack) {
        if (stack == null || stack.method_31574(class_1802.field_8162) || stack.method_7960()) {
            return false;
        }

        String itemName = stack.method_7964().getString();
        // Exclusion is by substring, so "Score" and "Time" reject any name merely containing them,
        // such as "Timer". "Air" and "Delivered!" must match exactly.
        return !itemName.contains("Quit") &&
                !itemName.contains("Learn more") &&
                !itemName.contains("Time left") &&
                !itemName.contains("Current Streak Score") &&
                !itemName.contains("Upcoming Rewards") &&
                !itemName.contains("No active streak") &&
                !itemName.contains("Menu") &&
                !itemName.contains("Reward") &&
                !itemName.contains("Score") &&
                !itemName.contains("Time") &&
                !itemName.equals("Air") &&
                !itemName.contains("←") &&
                !itemName.contains("→") &&
                !itemName.equals("Delivered!");
    }

    /**
     * Checks if an item is a "Delivered!" item that should be ignored
     */
    private static boolean isDeliveredItem(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        String itemName = stack.method_7964().getString();
        // Only the exact name counts, so "Delivered" without "!" stays a streak item candidate.
        return itemName.equals("Delivered!");
    }

    /**
     * Manual refresh of the Badger menu scan
     */
    public static void manualRefresh() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1755 != null) {
            class_437 screen = mc.field_1755;
            if (isBadgerMenu(screen)) {
                // The current clock minus 0 is far past 250 ms, so this scan runs regardless of
                // lastItemDelivered.
                lastScanTime = 0; // Reset to force scan
                scanBadgerMenu(Streaks.getConfig());
            }
        }
    }

    /**
     * Handle slot clicks to detect quest acceptance
     */
    public static void onSlotClicked(class_1735 slot) {
        if (slot == null)
            return;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1755 == null)
            return;

        // Only handle clicks in Badger menu
        if (!isBadgerMenu(mc.field_1755))
            return;

        class_1799 stack = slot.method_7677();
        if (stack.method_7960())
            return;

        // Names containing "Click to accept" or "Go to Badger" count for any item. Other
        // quest-paper names count only on item class_1802.field_8407.
        String itemName = stack.method_7964().getString();
        StreaksConfigC config = Streaks.getConfig();

        // Check if player clicked on "Click to accept" paper or similar quest paper
        if (itemName.contains("Click to accept") ||
                itemName.contains("Go to Badger") ||
                (stack.method_7909() == class_1802.field_8407 && isQuestInfoPaper(itemName))) {

            if (config != null && config.isDebug()) {
                LOGGER.info("[Streaks] Detected click on quest accept paper: {} - scheduling rescans", itemName);
            }

            // Clear cache and reset scan cooldown to allow immediate rescan
            mc.execute(() -> {
                // This runs on mc's queue after the click handler returns. The zeroed cooldown
                // lets the first scheduled attempt scan at once.
                clearCache();
                lastScanTime = 0; // Reset scan cooldown to allow immediate rescan
                resetGUIValidationCache(); // Reset validation cache
            });

            // Schedule multiple rescan attempts to detect streak items as they appear
            scheduleQuestAcceptanceRescans(mc, config, 8); // Try up to 8 times
        }
    }

    /**
     * Schedules multiple rescan attempts after quest acceptance to detect streak items
     * 
     * @param mc      Minecraft instance
     * @param config  Configuration
     * @param maxAttempts Maximum number of rescan attempts
     */
    private static void scheduleQuestAcceptanceRescans(class_310 mc, StreaksConfigC config, int maxAttempts) {
        // Delays are 100 + attempt * 50 ms, so 8 attempts fire at 150 to 500 ms. scanBadgerMenu
        // still applies its 250 ms cooldown, so not every attempt scans. For example, a scan at
        // 150 ms makes the attempts at 200 to 350 ms return early, and the next scan runs at about
        // 400 ms, unless something resets lastScanTime in between.
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            final int currentAttempt = attempt;
            long delayMs = 100 + (attempt * 50); // Staggered delays: 150ms, 200ms, 250ms, 300ms, 350ms, 400ms, 450ms, 500ms
            
            scheduler.schedule(() -> {
                // The scheduler thread only waits. Each attempt is handed back through mc.execute,
                // so the scan runs on the same queue as the cache reset posted in onSlotClicked,
                // which was queued before any attempt fires.
                mc.execute(() -> {
                    // Remaining attempts are not cancelled when the screen changes. Each one
                    // rechecks the current screen on its own.
                    if (mc.field_1755 != null && isBadgerMenu(mc.field_1755)) {
                        scanBadgerMenu(config);
                        
                        if (config != null && config.isDebug()) {
                            LOGGER.info("[Streaks] Rescan attempt {} after quest accept click", currentAttempt);
                        }
                        
                        // Check if we found items this attempt
                        if (!cachedSlots.isEmpty() && config != null && config.isDebug()) {
                            LOGGER.info("[Streaks] Successfully detected streak items after {} attempts", currentAttempt);
                        }
                    } else if (config != null && config.isDebug()) {
                        LOGGER.info("[Streaks] Screen changed during rescan, stopping attempts");
                    }
                });
            }, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Reset state and clear cache
     */
    public static void clearCache() {
        cachedSlots.clear();
        lastStreakItemCount = 0;
        lastItemDelivered = false;
        // "" never equals a value from computeCacheHash, which returns "empty" or a non-empty slot
        // string. So the first scan after a clear always counts as changed and rewrites
        // cachedSlots.
        lastCacheHash = "";
        cacheChanged = false;
        LOGGER.debug("[Streaks] Cache cleared");
    }

    /**
     * Computes a hash of the current cache state for change detection
     * 
     * @param cache The cache to hash
     * @return String hash representing the cache state
     */
    private static String computeCacheHash(Map<Integer, class_1799> cache) {
        if (cache.isEmpty()) {
            // This differs from the "" set by clearCache, so an empty scan after a clear registers
            // as a change once and then stays unchanged.
            return "empty";
        }
        
        StringBuilder hash = new StringBuilder();
        // Walking STREAK_SLOTS instead of the map keeps the string independent of HashMap order.
        // Only item, count and display name go in, e.g. "30:<item>:2:<name>|", so a stack
        // differing only in other data counts as unchanged.
        for (int slot : STREAK_SLOTS) {
            if (cache.containsKey(slot)) {
                class_1799 stack = cache.get(slot);
                hash.append(slot).append(":");
                hash.append(stack.method_7909().toString()).append(":");
                hash.append(stack.method_7947()).append(":");
                hash.append(stack.method_7964().getString()).append("|");
            }
        }
        return hash.toString();
    }

    /**
     * Reset GUI validation cache - called when GUI changes significantly
     */
    private static void resetGUIValidationCache() {
        validatedScreen = null;
        hasCurrentStreakScore = false;
        hasClickToAcceptPaper = false;
        lastClickToAcceptName = "";
        lastQuestPaperSlotCount = 0;
    }

    /**
     * Checks if we should skip rescanning based on GUI validation cache
     * 
     * @param current The current screen to check
     * @param config Configuration for debug logging
     * @return true if we should skip rescanning
     */
    private static boolean shouldSkipRescan(class_437 current, StreaksConfigC config) {
        // If this screen was previously validated as non-Badger, but now has Badger-like content, rescan
        if (validatedScreen != current) {
            // Validation state belongs to one screen object, so rescans are never skipped for any
            // other screen.
            return false; // Different screen, proceed with check
        }

        // Quick validation: if we have a cached non-Badger result, skip unless something changed
        if (validatedScreen == null) {
            return false;
        }

        // If we don't have the indicators that would make this a Badger screen, skip
        if (!hasCurrentStreakScore) {
            // With no score item but an accept paper, rescans are skipped until that paper's count
            // or name changes. A change clears the validation state and lastScanTime, so the scan
            // proceeds.
            if (hasClickToAcceptPaper) {
                // Check if the "Click to accept" paper has changed or disappeared
                if (hasClickToAcceptPaperChanged(current, config)) {
                    // Special case: if the paper disappeared, this might be a
                    // post-acceptance state requiring immediate attention
                    if (lastQuestPaperSlotCount == 0) {
                        if (config != null && config.isDebug()) {
                            LOGGER.info("[Streaks] Quest paper disappeared - quest likely accepted! Forcing rescan");
                        }
                        lastScanTime = 0; // Force immediate rescan
                        return false;
                    }
                    return false; // Proceed with scan for other changes
                }
                return true;
            }
            // With neither indicator, rescans stop until a new screen, a close or an accept click
            // resets the validation state.
            if (config != null && config.isDebug()) {
                LOGGER.debug("[Streaks] Skipping rescan - GUI validated as non-Badger (no Current Streaks Score)");
            }
            return true;
        }

        return false; // Has the indicators of a Badger screen, proceed with scan
    }

    /**
     * Checks if the "Click to accept task" paper has changed in slots 13-15
     * 
     * @param screen The current screen
     * @param config Configuration for debug logging
     * @return true if the paper has changed or disappeared
     */
    private static boolean hasClickToAcceptPaperChanged(class_437 screen, StreaksConfigC config) {
        if (!(screen instanceof class_465<?> handledScreen)) {
            return true; // Assume changed if not a container screen
        }

        try {
            class_1703 menu = handledScreen.method_17577();
            int currentPaperCount = 0;
            String currentPaperName = "";

            // Check slots 13-15 for "Click to accept task" papers
            for (int slotIndex : QUEST_INFO_SLOTS) {
                // Both accept wordings are counted. With several papers, the name kept comes from
                // the highest of slots 13, 14 and 15.
                if (slotIndex < menu.field_7761.size()) {
                    class_1735 slot = menu.field_7761.get(slotIndex);
                    class_1799 stack = slot.method_7677();

                    if (!stack.method_7960() && stack.method_7909() == class_1802.field_8407) {
                        String itemName = stack.method_7964().getString();
                        if (itemName.contains("Click to accept task") ||
                            itemName.contains("Go to Badger to accept")) {
                            currentPaperCount++;
                            currentPaperName = itemName;
                        }
                    }
                }
            }

            // Check if the paper configuration has changed
            boolean changed = (currentPaperCount != lastQuestPaperSlotCount) ||
                    !currentPaperName.equals(lastClickToAcceptName);

            // Any difference in count or kept name is a change. For example, the paper
            // disappearing takes the count from 1 to 0.
            if (changed) {
                if (config != null && config.isDebug()) {
                    LOGGER.info("[Streaks] Click to accept paper changed - was: '{}' (count: {}), now: '{}' (count: {})",
                            lastClickToAcceptName, lastQuestPaperSlotCount, currentPaperName, currentPaperCount);
                }

                // Reset validation cache since GUI has changed
                resetGUIValidationCache();

                // Update cached paper info
                lastClickToAcceptName = currentPaperName;
                lastQuestPaperSlotCount = currentPaperCount;
                // A zero cooldown lets the caller's scan run immediately.
                lastScanTime = 0; // Reset scan cooldown for the changed GUI
            }

            return changed;

        } catch (Exception e) {
            if (config != null && config.isDebug()) {
                LOGGER.warn("[Streaks] Error checking for paper changes", e);
            }
            // On failure the paper is assumed changed, so the caller scans rather than skips.
            return true; // Assume changed on error
        }
    }

    /**
     * Updates the GUI validation cache when scanning a new screen
     * 
     * @param screen The current screen
     * @param handledScreen The handled screen menu
     * @param config Configuration for debug logging
     */
    private static void updateGUIValidationCache(class_437 screen, class_465<?> handledScreen, StreaksConfigC config) {
        // Cache this screen as the current one being validated
        validatedScreen = screen;

        // Reset all validation flags
        hasCurrentStreakScore = false;
        // Flags are rebuilt from scratch on every scan, so indicators that have vanished are
        // dropped.
        hasClickToAcceptPaper = false;
        lastClickToAcceptName = "";
        lastQuestPaperSlotCount = 0;

        try {
            class_1703 menu = handledScreen.method_17577();

            // Check for "Current Streak Score" indicator
            for (class_1735 slot : menu.field_7761) {
                // Every slot is searched, not just fixed indexes, and the search stops at the
                // first "Current Streak Score".
                class_1799 stack = slot.method_7677();
                if (!stack.method_7960()) {
                    String itemName = stack.method_7964().getString();
                    if (itemName.contains("Current Streak Score")) {
                        hasCurrentStreakScore = true;
                        if (config != null && config.isDebug()) {
                            LOGGER.info("[Streaks] GUI has 'Current Streak Score' - will continue monitoring");
                        }
                        break;
                    }
                }
            }

            // Check for "Click to accept task" paper in quest info slots
            for (int slotIndex : QUEST_INFO_SLOTS) {
                // Only "Click to accept task" is counted here. With papers in 13 and 15, the count
                // is 2 and the kept name comes from 15.
                if (slotIndex < menu.field_7761.size()) {
                    class_1735 slot = menu.field_7761.get(slotIndex);
                    class_1799 stack = slot.method_7677();

                    if (!stack.method_7960() && stack.method_7909() == class_1802.field_8407) {
                        String itemName = stack.method_7964().getString();
                        if (itemName.contains("Click to accept task")) {
                            hasClickToAcceptPaper = true;
                            lastClickToAcceptName = itemName;
                            lastQuestPaperSlotCount++;
                            if (config != null && config.isDebug()) {
                                LOGGER.info("[Streaks] GUI has 'Click to accept task' paper - will monitor for changes");
                            }
                        }
                    }
                }
            }

            // If we have neither indicator, this is likely a non-Badger screen
            if (config != null && config.isDebug() && !hasCurrentStreakScore && !hasClickToAcceptPaper) {
                LOGGER.info("[Streaks] GUI validated as non-Badger - will not rescan until reopened");
            }

        } catch (Exception e) {
            if (config != null && config.isDebug()) {
                LOGGER.warn("[Streaks] Error updating GUI validation cache", e);
            }
        }
    }
}
