/*
 * A stand-in for a Bukkit server, not the real one. Started in a server folder, it loads
 * plugins/*.jar, then runs one typed command a line on the thread that ticks the scheduler,
 * 20 ticks a second. The end of input stops it.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;

public final class StandInServer {
    private static final long TICK_NANOS = 50_000_000L;
    private static final String USAGE = String.join("\n", "Commands:",
            "  place <world> <x> <y> <z> <id>   a player places a block",
            "  break <world> <x> <y> <z>        a player breaks a block",
            "  set <world> <x> <y> <z> <id>     sets a block, with no event",
            "  block <world> <x> <y> <z>        prints the block id",
            "  biome <world> <x> <z> <name>     sets a column's biome (PLAINS, DESERT, TAIGA, TUNDRA)",
            "  storm <world> on|off             the weather turns",
            "  load <world> <cx> <cz>           a chunk loads",
            "  unload <world> <cx> <cz>         a chunk unloads",
            "  join <player>                    a player joins",
            "  reload                           disables the plug-ins and loads them again",
            "  stop                             disables the plug-ins and ends");

    private StandInServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Logger rootLogger = Logger.getLogger("");
        for (Handler handler : rootLogger.getHandlers())
            rootLogger.removeHandler(handler);
        rootLogger.addHandler(new StreamHandler(System.out, new SimpleFormatter()) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });

        Server server = new Server();
        server.getWorld("world");
        server.loadPlugins();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null;)
                    lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Ready. Type a command; an unknown one prints them all.");

        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.getScheduler().tick();
                nextTick += TICK_NANOS;
            } else if (!line.isBlank() && !run(server, line.trim().split("\\s+"))) {
                server.disablePlugins();
                return;
            }
        }
    }

    /** Runs one command; false when it is stop. */
    private static boolean run(Server server, String[] words) {
        try {
            switch (words[0]) {
                case "place" -> {
                    World world = world(server, words, 6);
                    server.placeBlock(world, number(words[2]), number(words[3]), number(words[4]), number(words[5]));
                    System.out.println("Placed " + words[5] + " at " + place(words, 5) + ".");
                }
                case "break" -> {
                    World world = world(server, words, 5);
                    server.breakBlock(world, number(words[2]), number(words[3]), number(words[4]));
                    System.out.println("Broke the block at " + place(words, 5) + ".");
                }
                case "set" -> {
                    World world = world(server, words, 6);
                    server.blockAt(world, number(words[2]), number(words[3]), number(words[4])).setTypeId(number(words[5]));
                    System.out.println("Set " + place(words, 5) + " to " + words[5] + ".");
                }
                case "block" -> {
                    World world = world(server, words, 5);
                    System.out.println(place(words, 5) + ": "
                            + server.blockAt(world, number(words[2]), number(words[3]), number(words[4])).getTypeId());
                }
                case "biome" -> {
                    World world = world(server, words, 5);
                    Biome biome = Biome.valueOf(words[4].toUpperCase());
                    world.setBiome(number(words[2]), number(words[3]), biome);
                    System.out.println("The column " + place(words, 4) + " is " + biome + ".");
                }
                case "storm" -> {
                    World world = world(server, words, 3);
                    if (!words[2].equals("on") && !words[2].equals("off"))
                        throw new IllegalArgumentException(words[2]);
                    server.setStorm(world, words[2].equals("on"));
                    System.out.println("Storm " + words[2] + " in " + words[1] + ".");
                }
                case "load" -> {
                    World world = world(server, words, 4);
                    boolean loaded = server.loadChunk(world, number(words[2]), number(words[3]));
                    System.out.println("Chunk " + place(words, 4) + (loaded ? " loaded." : " was loaded already."));
                }
                case "unload" -> {
                    World world = world(server, words, 4);
                    boolean unloaded = world.unloadChunk(number(words[2]), number(words[3]));
                    System.out.println("Chunk " + place(words, 4) + (unloaded ? " unloaded." : " was not loaded."));
                }
                case "join" -> {
                    count(words, 2);
                    server.joinPlayer();
                    System.out.println(words[1] + " joined.");
                }
                case "reload" -> {
                    count(words, 1);
                    server.disablePlugins();
                    server.loadPlugins();
                    System.out.println("Reloaded.");
                }
                case "stop" -> {
                    count(words, 1);
                    System.out.println("Stopping.");
                    return false;
                }
                default -> throw new IllegalArgumentException(words[0]);
            }
        } catch (IllegalArgumentException e) {
            System.out.println(USAGE);
        }
        return true;
    }

    private static void count(String[] words, int count) {
        if (words.length != count)
            throw new IllegalArgumentException("wants " + count + " words");
    }

    private static World world(Server server, String[] words, int count) {
        count(words, count);
        return server.getWorld(words[1]);
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }

    /** The world and coordinates a command names: its words 1 to end - 1. */
    private static String place(String[] words, int end) {
        return String.join(" ", Arrays.copyOfRange(words, 1, end));
    }
}
