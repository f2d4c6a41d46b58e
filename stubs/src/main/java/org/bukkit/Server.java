/*
 * A stand-in for the Bukkit API's Server and for the server itself, not the real ones: its worlds,
 * its plug-ins, loaded from plugins/*.jar by their plugin.yml, and the events a player's actions fire.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final Logger LOGGER = Logger.getLogger("Minecraft");

    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<URLClassLoader> classLoaders = new ArrayList<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /** The world of that name, made the first time it is named. */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** Creates the main class that the loader's plugin.yml names, hands it the server and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> pluginYml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null)
                throw new IOException("no plugin.yml");
            pluginYml = new Yaml().load(in);
        }
        String name = String.valueOf(pluginYml.get("name"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(pluginYml.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.initialize(this, new PluginDescriptionFile(name, String.valueOf(pluginYml.get("version"))),
                new File("plugins", name));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Loads every plugins/*.jar of the working folder, each in its own class loader over the server's. */
    public void loadPlugins() {
        File[] jars = new File("plugins").listFiles((folder, fileName) -> fileName.endsWith(".jar"));
        if (jars == null)
            return;
        Arrays.sort(jars);
        for (File jar : jars)
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() },
                        Server.class.getClassLoader());
                classLoaders.add(loader);
                loadPlugin(loader);
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                LOGGER.log(Level.SEVERE, "Could not load " + jar, e);
            }
    }

    /** Disables every plug-in, forgets their listeners and cancels their tasks. */
    public void disablePlugins() {
        for (JavaPlugin plugin : plugins)
            plugin.onDisable();
        plugins.clear();
        pluginManager.clearListeners();
        scheduler.cancelAllTasks();
        for (URLClassLoader loader : classLoaders)
            try {
                loader.close();
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "Could not close a plug-in's class loader", e);
            }
        classLoaders.clear();
    }

    /** Loads the chunk, with its ChunkLoadEvent, unless it is loaded; false when it was. */
    public boolean loadChunk(World world, int chunkX, int chunkZ) {
        if (world.isChunkLoaded(chunkX, chunkZ))
            return false;
        pluginManager.callEvent(new ChunkLoadEvent(world.loadChunk(chunkX, chunkZ)));
        return true;
    }

    /** The block, its chunk loaded first. */
    public Block blockAt(World world, int x, int y, int z) {
        loadChunk(world, x >> 4, z >> 4);
        return world.getBlockAt(x, y, z);
    }

    /** A player places the block: it is set, then the BlockPlaceEvent. */
    public void placeBlock(World world, int x, int y, int z, int typeId) {
        Block block = blockAt(world, x, y, z);
        block.setTypeId(typeId);
        pluginManager.callEvent(new BlockPlaceEvent(block));
    }

    /** A player breaks the block: the BlockBreakEvent while it is there, then it turns to air. */
    public void breakBlock(World world, int x, int y, int z) {
        Block block = blockAt(world, x, y, z);
        pluginManager.callEvent(new BlockBreakEvent(block));
        block.setTypeId(0);
    }

    /** The WeatherChangeEvent to that state, then the world's weather. */
    public void setStorm(World world, boolean storm) {
        pluginManager.callEvent(new WeatherChangeEvent(world, storm));
        world.setStorm(storm);
    }

    public void joinPlayer() {
        pluginManager.callEvent(new PlayerJoinEvent());
    }
}
