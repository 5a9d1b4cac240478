// Stand-in for Minecraft's ServerInfo, class_642: the server entry joined.
package net.minecraft;

public final class class_642 {
    /** The address. */
    public final String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
