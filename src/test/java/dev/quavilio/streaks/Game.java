package dev.quavilio.streaks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/**
 * The stand-in game in this JVM (each test class gets its own, see pom.xml), driven by the host's
 * commands; everything printed is captured.
 */
final class Game {
    static final Path CONFIG = Path.of("config/streaks_config.json");
    /** Opens a Badger menu; add " | SLOT=SPEC" parts. */
    static final String BADGER = "open Badger | 8=paper:Learn more about Streaks";
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static boolean started;

    private Game() {
    }

    /** Starts the game with no config file; later calls do nothing. */
    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        System.setOut(new PrintStream(tee(System.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(tee(System.err), true, StandardCharsets.UTF_8));
        try {
            Files.deleteIfExists(CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Main.start();
    }

    /** Runs the commands and returns what was printed meanwhile. */
    static String run(String... commands) throws InterruptedException {
        int mark = OUT.size();
        start();
        for (String command : commands) {
            Main.command(command);
        }
        byte[] out = OUT.toByteArray();
        return new String(out, mark, out.length - mark, StandardCharsets.UTF_8);
    }

    /** Runs the code on the client thread and waits for it, as the game's own calls run. */
    static void onClient(Runnable code) throws Exception {
        start();
        FutureTask<Void> task = new FutureTask<>(code, null);
        class_310.method_1551().execute(task);
        task.get();
    }

    /** Writes a file, creating its folder. */
    static void write(Path path, String text) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            Files.writeString(path, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the config file and reloads it on the client thread, as the periodic reload does. */
    static void config(String json) throws Exception {
        onClient(() -> {
            write(CONFIG, json);
            Streaks.reloadConfig();
        });
    }

    /** The cached streak items, e.g. "{30=diamond*3:Diamond}". */
    static String cached() {
        TreeMap<Integer, String> items = new TreeMap<>();
        GUIInteractionHandler.cachedSlots.forEach((slot, stack) -> items.put(slot,
                stack.method_7909() + "*" + stack.method_7947() + ":" + stack.method_7964().getString()));
        return items.toString();
    }

    private static OutputStream tee(OutputStream original) {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                OUT.write(b);
                original.write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) throws IOException {
                OUT.write(bytes, offset, length);
                original.write(bytes, offset, length);
            }
        };
    }
}
