// Stand-in for Minecraft's ClientPlayerEntity, class_746: the player's name, UUID and inventory;
// messages sent to the player are printed as the chat shows them, without formatting codes.
package net.minecraft;

public final class class_746 {
    private final String name;
    private final String uuid;
    private final class_1661 inventory = new class_1661();

    public class_746(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[overlay] " : "[chat] ") + message.getString().replaceAll("§.?", ""));
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public String method_5845() {
        return uuid;
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
