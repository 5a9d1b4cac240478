// Stand-in for Blaze3D's RenderSystem: the host draws nothing, so depth testing is a no-op.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void disableDepthTest() {
    }

    public static void enableDepthTest() {
    }
}
