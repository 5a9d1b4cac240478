// Stand-in for Minecraft's KeyBinding, class_304: counts the presses of its key until they are
// taken one by one.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    public synchronized boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** Host: the key with this GLFW code is pressed once. */
    public static void press(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) {
                synchronized (binding) {
                    binding.timesPressed++;
                }
            }
        }
    }
}
