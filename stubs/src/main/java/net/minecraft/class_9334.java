// Stand-in for Minecraft's DataComponentTypes, class_9334: the component types the mod reads.
package net.minecraft;

public final class class_9334 {
    /** Custom model data. */
    public static final class_9331<class_9280> field_49637 = new class_9331<>();
}
