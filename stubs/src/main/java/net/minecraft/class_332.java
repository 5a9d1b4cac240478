// Stand-in for Minecraft's DrawContext, class_332: records each draw of a frame in screen
// coordinates, one line a draw, instead of painting it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    private final class_4587 matrices = new class_4587();
    private final List<String> draws = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51422(float red, float green, float blue, float alpha) {
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        boolean found = ClassLoader.getSystemResource(texture.resourcePath()) != null;
        record("texture " + texture + " " + matrices.screenX(x) + "," + matrices.screenY(y) + " "
                + matrices.width(width) + "x" + matrices.height(height) + (found ? "" : " (missing)"));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        record("item " + stack.method_7909() + "*" + stack.method_7947() + " " + matrices.screenX(x) + ","
                + matrices.screenY(y) + " " + matrices.width(16) + "x" + matrices.height(16));
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        record("text \"" + text + "\" " + matrices.screenX(x) + "," + matrices.screenY(y)
                + String.format(" #%06X", color));
        return x + renderer.method_1727(text);
    }

    /** Host: adds a line to the frame. */
    public void record(String draw) {
        draws.add(draw);
    }

    /** Host: the frame's draws, in order. */
    public List<String> draws() {
        return draws;
    }
}
