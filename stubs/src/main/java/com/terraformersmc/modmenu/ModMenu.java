// Stand-in for Mod Menu's mod list: the config button of every mod with a "modmenu" entrypoint.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ModMenu {
    /** Opens each mod's config screen over the current screen; returns the screen opened last. */
    public static class_437 openConfigScreens() {
        class_310 client = class_310.method_1551();
        for (ModMenuApi api : KnotClient.entrypoints("modmenu", ModMenuApi.class)) {
            class_437 screen = api.getModConfigScreenFactory().create(client.field_1755);
            if (screen != null) {
                client.field_1755 = screen;
            }
        }
        return client.field_1755;
    }
}
