// Stand-in for Minecraft's Item, class_1792: one instance per item id, toString gives the id.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1792 {
    private static final Map<String, class_1792> BY_ID = new ConcurrentHashMap<>();

    private final String id;

    private class_1792(String id) {
        this.id = id;
    }

    /** Host: the item registered under this id. */
    public static class_1792 byId(String id) {
        return BY_ID.computeIfAbsent(id, class_1792::new);
    }

    @Override
    public String toString() {
        return id;
    }
}
