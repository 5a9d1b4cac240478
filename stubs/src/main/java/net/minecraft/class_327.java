// Stand-in for Minecraft's TextRenderer, class_327: 6 pixels a character, formatting codes
// (section sign and the next character) take none; 9 pixels high.
package net.minecraft;

public final class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return 6 * text.replaceAll("§.?", "").length();
    }
}
