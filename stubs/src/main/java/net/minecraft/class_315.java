// Stand-in for Minecraft's GameOptions, class_315.
package net.minecraft;

public final class class_315 {
    /** HUD hidden (F1). */
    public volatile boolean field_1842;
}
