// Stand-in for Minecraft's client main: starts the mods' client entrypoints, runs the client thread
// (a tick every 50 ms of real time) and plays the server's and the player's part from commands read
// one a line from standard input. See README.md for the commands.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.ModMenu;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_746;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * Runs every client entrypoint once, then starts a daemon client thread that ticks the client
 * every 50 ms of wall time and, while waiting for the next tick, runs queued commands, so a
 * command never overlaps a tick. Each input line goes through command, which queues it for that
 * thread as a FutureTask and blocks until it finishes, so lines take effect in order. A failed
 * command prints one error line and input goes on, but any throwable on the client thread halts
 * the whole process with status -1.
 */
public final class Main {
    /** ITEM[*COUNT][#MODELDATA][:NAME] */
    private static final Pattern SPEC = Pattern.compile("([a-z0-9_]+)(?:\\*(\\d+))?(?:#(-?\\d+))?(?::(.*))?");
    private static final BlockingQueue<FutureTask<Void>> COMMANDS = new LinkedBlockingQueue<>();
    private static boolean started;

    /**
     * args is never read in this stub, unlike Minecraft's client main, which parses the
     * command-line arguments as launch options.
     */
    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            command(line);
        }
        System.exit(0);
    }

    /** Starts the mods, then the client thread; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (ClientModInitializer mod : KnotClient.entrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        Thread thread = new Thread(Main::clientLoop, "Render thread");
        thread.setDaemon(true);
        thread.start();
    }

    private static void clientLoop() {
        long nextTick = System.currentTimeMillis();
        try {
            while (true) {
                long wait = nextTick - System.currentTimeMillis();
                if (wait <= 0) {
                    class_310.method_1551().tick();
                    nextTick += 50;
                } else {
                    FutureTask<Void> command = COMMANDS.poll(wait, TimeUnit.MILLISECONDS);
                    if (command != null) {
                        command.run();
                    }
                }
            }
        } catch (Throwable e) {
            System.err.println("The game crashed on the client thread");
            e.printStackTrace();
            Runtime.getRuntime().halt(-1);
        }
    }

    /** Runs one command line; all but wait run on the client thread, between ticks. */
    public static void command(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                return;
            } else if (words[0].equals("wait")) {
                Thread.sleep(Long.parseLong(arg));
                return;
            }
            FutureTask<Void> task = new FutureTask<>(() -> {
                run(words[0], arg);
                return null;
            });
            COMMANDS.add(task);
            task.get();
        } catch (ExecutionException e) {
            System.out.println("error: " + e.getCause().getMessage());
        } catch (RuntimeException e) {
            System.out.println("error: " + e.getMessage());
        }
    }

    private static void run(String command, String arg) {
        class_310 client = class_310.method_1551();
        switch (command) {
            case "player" -> {
                String[] words = arg.split("\\s+");
                if (words.length != 2) {
                    throw new IllegalArgumentException("usage: player NAME UUID");
                }
                client.field_1724 = new class_746(words[0], words[1]);
            }
            case "join" -> client.join(arg);
            case "singleplayer" -> client.join(null);
            case "give" -> {
                String[] parts = arg.split("\\s+", 3);
                if (parts.length < 2) {
                    throw new IllegalArgumentException("usage: give ITEM COUNT [NAME]");
                }
                String[] item = parts[0].split("#", 2);
                client.field_1724.method_31548().give(stack(item[0] + "*" + parts[1] + (item.length > 1 ? "#" + item[1] : "")
                        + (parts.length > 2 ? ":" + parts[2] : "")));
            }
            case "open" -> {
                String[] parts = arg.split("\\|");
                class_465<class_1703> screen = new class_465<>(new class_1703(54), class_2561.method_43470(parts[0].trim()));
                setSlots(screen, parts, 1);
                client.field_1755 = screen;
            }
            case "slot" -> setSlots(containerScreen(), arg.split("\\|"), 0);
            case "click" -> containerScreen().click(slot(arg));
            case "close" -> client.field_1755 = null;
            case "chat" -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(unescape(arg)), false);
            case "key" -> {
                if (arg.length() != 1) {
                    throw new IllegalArgumentException("usage: key LETTER");
                }
                class_304.press(Character.toUpperCase(arg.charAt(0)));
            }
            case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
            case "render" -> {
                java.util.List<String> draws = client.render();
                for (String draw : draws.isEmpty() ? java.util.List.of("nothing drawn") : draws) {
                    System.out.println("[frame] " + draw);
                }
            }
            case "modmenu" -> System.out.print(configScreen(ModMenu.openConfigScreens()).describe());
            case "set" -> {
                int space = arg.lastIndexOf(' ');
                if (space < 0) {
                    throw new IllegalArgumentException("usage: set LABEL VALUE");
                }
                configScreen(client.field_1755).set(arg.substring(0, space).trim(), arg.substring(space + 1));
            }
            case "save" -> {
                configScreen(client.field_1755).save();
                System.out.println("saved");
            }
            default -> throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private static class_465<?> containerScreen() {
        if (class_310.method_1551().field_1755 instanceof class_465<?> screen) {
            return screen;
        }
        throw new IllegalStateException("no container screen is open");
    }

    private static ClothConfigScreen configScreen(class_437 screen) {
        if (screen instanceof ClothConfigScreen config) {
            return config;
        }
        throw new IllegalStateException("no config screen is open");
    }

    /** Puts the stacks of SLOT=SPEC parts, from the given index on, into the screen's slots. */
    private static void setSlots(class_465<?> screen, String[] parts, int from) {
        for (int i = from; i < parts.length; i++) {
            String[] slotAndSpec = parts[i].trim().split("=", 2);
            if (slotAndSpec.length != 2) {
                throw new IllegalArgumentException("not SLOT=SPEC: " + parts[i].trim());
            }
            screen.method_17577().field_7761.get(slot(slotAndSpec[0])).setStack(stack(slotAndSpec[1]));
        }
    }

    private static int slot(String text) {
        int slot = Integer.parseInt(text.trim());
        if (slot < 0 || slot >= 54) {
            throw new IllegalArgumentException("no slot " + slot);
        }
        return slot;
    }

    private static class_1799 stack(String spec) {
        Matcher m = SPEC.matcher(spec.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("not ITEM[*COUNT][#MODELDATA][:NAME]: " + spec.trim());
        }
        class_1799 stack = new class_1799(class_1792.byId(m.group(1)), m.group(2) == null ? 1 : Integer.parseInt(m.group(2)),
                m.group(4) == null ? null : class_2561.method_43470(m.group(4)));
        if (m.group(3) != null) {
            stack.set(class_9334.field_49637, new class_9280(Integer.parseInt(m.group(3))));
        }
        return stack;
    }

    private static String unescape(String text) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(out).toString();
    }
}
