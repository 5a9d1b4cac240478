// Stand-in for Minecraft's MinecraftClient, class_310: the player, the open screen, the options,
// the server joined, and the client thread's task queue, ticks and frames.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The player. */
    public volatile class_746 field_1724 = new class_746("Player", "00000000-0000-0000-0000-000000000000");
    /** The current screen. */
    public volatile class_437 field_1755;
    /** The options. */
    public final class_315 field_1690 = new class_315();
    /** The text renderer. */
    public final class_327 field_1772 = new class_327();

    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile class_642 serverEntry;
    private volatile boolean singleplayer;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public boolean method_1542() {
        return singleplayer;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    /** Queues a task for the client thread; any thread may call it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: joins a multiplayer server entry with this address, or singleplayer when it is null. */
    public void join(String address) {
        serverEntry = address == null ? null : new class_642(address);
        singleplayer = address == null;
    }

    /** Host: one client tick, on the client thread: the queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: one frame, on the client thread: the HUD, then the open screen; returns its draws. */
    public java.util.List<String> render() {
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        if (field_1755 != null) {
            field_1755.render(context, 0, 0, 0);
        }
        return context.draws();
    }
}
