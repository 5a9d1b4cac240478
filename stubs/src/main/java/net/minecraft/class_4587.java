// Stand-in for Minecraft's MatrixStack, class_4587: translations and scales (x and y; z is depth
// only) that map drawing coordinates to the screen.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();
    /** x, y translation, then x, y scale. */
    private float[] top = {0, 0, 1, 1};

    public void method_22903() {
        stack.push(top.clone());
    }

    public void method_22909() {
        top = stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        top[0] += top[2] * x;
        top[1] += top[3] * y;
    }

    public void method_22905(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    /** Host: the screen position of a point, and the screen size of a length. */
    int screenX(float x) {
        return Math.round(top[0] + top[2] * x);
    }

    int screenY(float y) {
        return Math.round(top[1] + top[3] * y);
    }

    int width(float w) {
        return Math.round(top[2] * w);
    }

    int height(float h) {
        return Math.round(top[3] * h);
    }
}
