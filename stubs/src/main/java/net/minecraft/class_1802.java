// Stand-in for Minecraft's Items, class_1802: the items the mod names.
package net.minecraft;

public final class class_1802 {
    /** Air. */
    public static final class_1792 field_8162 = class_1792.byId("air");
    /** Paper. */
    public static final class_1792 field_8407 = class_1792.byId("paper");
}
