// Stand-in for Minecraft's ScreenHandler, class_1703: the slots of a container the server opened.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();

    public class_1703(int size) {
        for (int i = 0; i < size; i++) {
            field_7761.add(new class_1735());
        }
    }
}
