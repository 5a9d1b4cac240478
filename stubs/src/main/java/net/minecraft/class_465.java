// Stand-in for Minecraft's HandledScreen, class_465: a container screen over a screen handler.
// render and mouseClicked keep their readable names, which the mod's mixin targets.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
    private final T handler;
    /** The hovered slot. */
    protected class_1735 field_2787;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T method_17577() {
        return handler;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        context.record("screen " + method_25440().getString());
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return field_2787 != null;
    }

    /** Host: the mouse hovers this slot and clicks it with the left button. */
    public void click(int slot) {
        field_2787 = handler.field_7761.get(slot);
        mouseClicked(0, 0, 0);
    }
}
