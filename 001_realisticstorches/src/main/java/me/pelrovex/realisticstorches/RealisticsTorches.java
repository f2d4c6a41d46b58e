/*
 * Loads the per-world settings, registers the listeners and holds the torch bookkeeping they all
 * share. A tracked torch keeps its placement time both in torchesWithTask and in a properties file
 * under a world.x.y.z key, and its pending burnout task id in tasksID. searchTorchesOnChunk finds
 * the torches in a chunk and then burns each one out at once, schedules the rest of its delay, or
 * starts a fresh delay. saveTorch records a torch and removeTorch forgets it. removePhysicalyTorch
 * turns a torch into air and may drop an item, and checkBiomeAndBreak uses it for storms outside
 * dry biomes.
 */
package me.pelrovex.realisticstorches;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class RealisticsTorches extends JavaPlugin {

    /**
     * Per-world settings are read with the world name as a prefix, for example world.BurnoutDelay.
     */
    public Configuration         config;

    /**
     * Placement time in milliseconds for each torch already handled; searchTorchesOnChunk uses the
     * keys to skip torches it has seen, so repeated scans don't schedule duplicate tasks.
     */
    public HashMap<Block, Long>  torchesWithTask = new HashMap<Block, Long>();
    /**
     * Scheduler id of each torch's pending burnout, used to cancel it when the torch is broken or
     * put out by weather.
     */
    public HashMap<Block, Integer>  tasksID = new HashMap<Block, Integer>();
    public boolean firstToJoin = true;
    /**
     * Maps torch position keys to placement times, so the elapsed time can be worked out again
     * after the plugin reloads.
     */
    File torchesConfig = new File("plugins/RealisticsTorches" + File.separator + "torches.yml");
    /**
     * In-memory copy of the torch file; saveTorch and removeTorch write the whole file back from
     * it.
     */
    Properties properties = new Properties();

    public static Logger         logger        = Logger.getLogger("minecraft");
    public static String         logTag        = "[RealisticsTorches]";

    @Override
    public void onEnable() {

        // The config is set before any listener is registered, because every handler reads it.
        loadConfiguration();

        final PluginManager pm = getServer().getPluginManager();

        pm.registerEvent(Event.Type.PLAYER_JOIN, new RTPlayerListener(this), Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.BLOCK_PLACE, new RTBlockListener(this), Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.BLOCK_BREAK, new RTBlockListener(this), Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.CHUNK_LOAD, new RTWorldListener(this), Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.WEATHER_CHANGE, new RTWeatherListener(this), Event.Priority.Normal, this);

        logger.info(logTag + " Version " + getDescription().getVersion() + " is now enabled.");
    }

    @Override
    public void onDisable() {

        logger.info(logTag + " is now disabled.");
    }

    private void loadConfiguration() {

        config = getConfiguration();
        config.load();

        config.setHeader("# Copy this sample for each world you want RealisticsTorches to be active.\n"
                + "# worldname - The name of the world.\n" + "# DropTorches(Weather)? - Drop or destroy torches (Weather)?\n"
                + "# DropTorches(Burnout)? - Drop or destroy torches (Burnout)?\n" + "# BurnoutDelay - Delay before torches burn out (0 = no burnout).\n"
                + "# WeatherIsEnabled? - Will weather drop/destroy torches?.");

        // Reading with defaults writes the sample entries into the configuration
        config.getString("worldname");
        config.getBoolean("worldname.DropTorches(Weather)?", true);
        config.getBoolean("worldname.DropTorches(Burnout)?", true);
        config.getInt("worldname.itemToDrop", 280);
        config.getInt("worldname.BurnoutDelay", 300);
        config.getBoolean("worldname.WeatherIsEnabled?", true);

        // Saving writes the header and the sample world entries back to the configuration file.
        config.save();
    }

    public void searchTorchesOnChunk(final Chunk chunk) {

        // A world with a delay of 0, or with no entry at all, has no burnout, so its chunks are
        // not scanned.
        if (config.getInt(chunk.getWorld().getName() + ".BurnoutDelay", 0) != 0) {
            final int x = chunk.getX() << 4;
            final int z = chunk.getZ() << 4;
            // Each chunk scan reads 16 * 16 * 128 = 32768 block positions.
            for (int xx = x; xx < x + 16; xx++)
                for (int zz = z; zz < z + 16; zz++)
                    for (int yy = 0; yy < 128; yy++)
                        if (chunk.getWorld().getBlockTypeIdAt(xx, yy, zz) == 50) {
                            final Block torch = chunk.getWorld().getBlockAt(xx, yy, zz);
                            if (!torchesWithTask.containsKey(torch)) {
                                new File("plugins/WindAndTorch").mkdir();
                                if (!torchesConfig.exists()) try {
                                    torchesConfig.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Loading merges the file into the existing Properties, adding or
                                // overwriting entries without clearing those already held.
                                try {
                                    final FileInputStream in = new FileInputStream(torchesConfig);
                                    properties.load(in);
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Known torch: burn it out now or after the remaining delay
                                if (properties.containsKey(torch.getWorld().getName() + "." + torch.getX() + "." + torch.getY() + "." + torch.getZ())) {
                                    final String timeWhenPosedString = properties.getProperty(torch.getWorld().getName() + "." + torch.getX() + "." + torch.getY() + "." + torch
                                            .getZ());
                                    // A value that is not numeric makes parseLong throw
                                    // NumberFormatException, which is not caught here.
                                    final long timeWhenPosed = Long.parseLong(timeWhenPosedString);
                                    torchesWithTask.put(torch, timeWhenPosed);
                                    final long timeElapsed = (System.currentTimeMillis() - timeWhenPosed);
                                    final int timeAllowed = config.getInt(chunk.getWorld().getName() + ".BurnoutDelay", 0);
                                    // Example: with a delay of 300 the limit is 300000 ms, so a
                                    // torch placed 400000 ms ago is removed at once.
                                    if ((timeAllowed != 0) && (timeElapsed >= (timeAllowed * 1000))) {
                                        removePhysicalyTorch(torch, false);
                                        removeTorch(torch);
                                    } else if (timeAllowed != 0) tasksID.put(torch, getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                                        public void run() {
                                            removePhysicalyTorch(torch, false);
                                            removeTorch(torch);
                                        }
                                    }, (timeAllowed * 1000L - timeElapsed) / 50));
                                }
                                else if (config.getInt(chunk.getWorld().getName() + ".BurnoutDelay", 0) != 0) {
                                    tasksID.put(torch, getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                                        public void run() {
                                            removePhysicalyTorch(torch, false);
                                            removeTorch(torch);
                                        }
                                    }, (config.getInt(chunk.getWorld().getName() + ".BurnoutDelay", 0) * 20L)));

                                    saveTorch(torch);
                                }
                            }
                        }
        }
    }

    public void checkBiomeAndBreak(final Block torch) {

        // No rain falls in these biomes
        if (torch.getBiome() == Biome.DESERT || torch.getBiome() == Biome.TAIGA || torch.getBiome() == Biome.TUNDRA) return;
        // Weather removal takes the place of burnout, so the torch's scheduled burnout task is
        // cancelled first.
        if (tasksID.containsKey(torch)) getServer().getScheduler().cancelTask(tasksID.get(torch));
        removePhysicalyTorch(torch, true);
    }

    /**
     * Stores the current time under the torch's world.x.y.z key, then marks the torch as handled
     * in torchesWithTask.
     */
    public void saveTorch(final Block torch) {

        new File("plugins/WindAndTorch").mkdir();
        if (!torchesConfig.exists()) try {
            torchesConfig.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            final FileOutputStream out = new FileOutputStream(torchesConfig);
            // Keys look like world.10.64.-5; opening the output stream truncates the file, and
            // store then writes every entry held in memory.
            properties.put(torch.getWorld().getName() + "." + torch.getX() + "." + torch.getY() + "." + torch.getZ(), String.valueOf(System.currentTimeMillis()));

            properties.store(out, "DO NOT CHANGE THIS FILE!");

            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A torch already present keeps its first recorded time.
        if (!torchesWithTask.containsKey(torch)) torchesWithTask.put(torch, System.currentTimeMillis());
    }

    /**
     * Deletes the torch's key from the properties and rewrites the file, then drops the torch from
     * torchesWithTask, so a later scan treats that spot as new.
     */
    public void removeTorch(final Block torch) {

        new File("plugins/WindAndTorch").mkdir();
        if (!torchesConfig.exists()) try {
            torchesConfig.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            final FileOutputStream out = new FileOutputStream(torchesConfig);
            properties.remove(torch.getWorld().getName() + "." + torch.getX() + "." + torch.getY() + "." + torch.getZ());
            properties.store(out, "DO NOT CHANGE THIS FILE!");
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (torchesWithTask.containsKey(torch)) torchesWithTask.remove(torch);

    }

    /**
     * isWeather selects which drop option applies: the weather option for storms, the burnout
     * option for expiry. Both default to true.
     */
    public void removePhysicalyTorch(final Block torch, final boolean isWeather) {

        // A block put there since the torch went, with no break event, is left alone.
        if (torch.getTypeId() != 50) return;
        torch.setTypeId(0);
        // One item of the configured itemToDrop id (default 280) drops at the torch's spot only if
        // the option for this cause is true; otherwise the torch simply disappears.
        if ((isWeather && config.getBoolean(torch.getWorld().getName() + ".DropTorches(Weather)?", true)) || (!isWeather && config.getBoolean(torch.getWorld().getName()
                + ".DropTorches(Burnout)?", true))) torch.getWorld().dropItemNaturally(torch.getLocation(),
                new ItemStack(config.getInt(torch.getWorld().getName() + ".itemToDrop", 280), 1));
    }
}
