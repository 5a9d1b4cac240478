// Stand-in for Minecraft's CustomModelDataComponent, class_9280: equal when their numbers are.
package net.minecraft;

public record class_9280(int value) {
}
