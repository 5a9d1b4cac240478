// Stand-in for Minecraft's Window, class_1041: 480 x 270 scaled.
package net.minecraft;

public final class class_1041 {
    public int method_4486() {
        return 480;
    }

    public int method_4502() {
        return 270;
    }
}
