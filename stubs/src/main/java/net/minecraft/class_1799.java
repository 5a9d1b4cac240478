// Stand-in for Minecraft's ItemStack, class_1799: an item, a count, an optional custom name and
// data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(class_1802.field_8162, 0, null);

    private final class_1792 item;
    private final int count;
    private final class_2561 customName;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count, class_2561 customName) {
        this.item = item;
        this.count = count;
        this.customName = customName;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** The custom name, else the item's name made from its id ("golden_apple" gives "Golden Apple"). */
    public class_2561 method_7964() {
        if (customName != null) {
            return customName;
        }
        StringBuilder name = new StringBuilder();
        for (String word : method_7909().toString().split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /**
     * For an empty stack this builds a new empty stack, while Minecraft's copy returns EMPTY
     * itself.
     */
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count, customName);
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    /**
     * Only components put through set are found, whereas Minecraft also falls back to the item's
     * default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    /** Host: sets a data component. */
    public <T> void set(class_9331<T> type, T value) {
        components.put(type, value);
    }

    public static boolean method_7984(class_1799 left, class_1799 right) {
        return left.method_31574(right.method_7909());
    }
}
