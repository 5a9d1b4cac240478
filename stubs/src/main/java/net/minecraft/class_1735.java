// Stand-in for Minecraft's Slot, class_1735: one slot of a screen handler.
package net.minecraft;

public class class_1735 {
    private volatile class_1799 stack = class_1799.EMPTY;

    public class_1799 method_7677() {
        return stack;
    }

    /** Host: the server puts a stack in this slot. */
    public void setStack(class_1799 stack) {
        this.stack = stack;
    }
}
