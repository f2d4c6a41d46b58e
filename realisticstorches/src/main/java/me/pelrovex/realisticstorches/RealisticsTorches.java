/*
 * Gives torches and jack-o-lanterns a timed burnout, plus a removal path that spares the desert,
 * taiga and tundra biomes, using per-world settings from the plugin configuration. searchOnChunk
 * walks every block of a chunk. For each block with type ID 50 or 91, it either resumes a
 * countdown from a placement time stored in torches.yml or jackolanterns.yml, or starts a fresh
 * countdown and stores the current time. Countdowns are Bukkit synchronous delayed tasks whose IDs
 * go into tasksID, so checkBiomeAndBreak can cancel them. The two maps of blocks with a task stop
 * double scheduling, and the two Properties objects mirror the files, which are rewritten whole on
 * every save or removal. loadConfiguration must run first, because the scanning and removal
 * methods read the config field it sets.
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
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds all shared state in instance fields that the listeners reach through the plugin reference
 * they are given. Keys in both property files follow the form world.x.y.z, for example
 * world.10.64.-5, and map to a millisecond timestamp string.
 */
public class RealisticsTorches extends JavaPlugin {
    public RealisticsTorches() {
        // Empty Constructor
    }

    /**
     * Logger for the plugin.
     */
    public static Logger logger = Logger.getLogger("minecraft");
    /**
     * Variable for the tag to display before sending a message.
     */
    public static String        logTag = "[RealisticsTorches]";

    /**
     * The configuration file.
     */
    public FileConfiguration          config;
    /**
     * The torches with a task running on them, and the time they were saved.
     */
    public HashMap<Block, Long>       torchesWithTask         = new HashMap<Block, Long>();
    /**
     * The jack-o-lanterns with a task running on them, and the time they were
     * saved.
     */
    public HashMap<Block, Long>       jackOLanternsWithTask   = new HashMap<Block, Long>();
    /**
     * For each torches and jack-o-lanterns, the task ID.
     */
    public HashMap<Block, Integer>    tasksID                 = new HashMap<Block, Integer>();
    public boolean                    firstToJoin             = true;
    /**
     * The torches configuration file.
     */
    File                              torchesConfig           = new File("plugins/RealisticsTorches"
                                                                      + File.separator + "torches.yml");
    /**
     * The jack-o-lanterns configuration file.
     */
    File                              jackOLanternsConfig     = new File("plugins/RealisticsTorches"
                                                                      + File.separator + "jackolanterns.yml");
    /**
     * The properties.
     */
    Properties                        properties              = new Properties();
    /**
     * The jack-o-lanterns properties, apart so each file holds only its own entries.
     */
    Properties                        jackOLanternsProperties = new Properties();

    /**
     * The configuration is loaded before any listener is registered, so a listener that calls back
     * into searchOnChunk or checkBiomeAndBreak finds the config field already set.
     */
    @Override
    public void onEnable() {
        // Load the configuration :
        loadConfiguration();

        // Registering events :
        final PluginManager pm = getServer().getPluginManager();
        // Each listener receives this plugin instance so it can call the scanning, saving and
        // removal methods and share the same maps.
        pm.registerEvent(Event.Type.PLAYER_JOIN, new RTPlayerListener(this),
                Event.Priority.Normal, this);
        // Placing and breaking are handled by two separate RTBlockListener instances, so any state
        // inside that listener is not shared between the two events.
        pm.registerEvent(Event.Type.BLOCK_PLACE, new RTBlockListener(this),
                Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.BLOCK_BREAK, new RTBlockListener(this),
                Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.CHUNK_LOAD, new RTWorldListener(this),
                Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.WEATHER_CHANGE, new RTWeatherListener(this),
                Event.Priority.Normal, this);

        // The version comes from the plugin description, not from the configuration file.
        logger.info(logTag + " Version " + this.getDescription().getVersion()
                + " is now enabled.");
    }

    @Override
    public void onDisable() {
        logger.info(logTag + " is now disabled.");
    }

    /**
     * Loads the configuration.
     */
    private void loadConfiguration() {
        // From here on, every per-world lookup goes through this field with the key form worldName
        // + ".Setting", so the section name in the file must match the world name exactly.
        config = getConfig();

        // The header documents a sample world section named worldname, which the user copies once
        // for each world where the plugin should act.
        config.options()
                .header("# Copy this sample for each world you want RealisticsTorches to be active.\n"
                        + "# worldname - The name of the world.\n"
                        + "# DropTorches(Weather)? - Drop or destroy torches (Weather)?\n"
                        + "# DropJack-O-Lanterns(Weather)? - Drop or destroy Jack-O-Lanterns (Weather)?\n"
                        + "# DropTorches(Burnout)? - Drop or destroy torches (Burnout)?\n"
                        + "# DropJack-O-Lanterns(Burnout)? - Drop or destroy Jack-O-Lanterns (Burnout)?\n"
                        + "# ItemToDropTorches - The ID of the item to drop when torches are destroyed.\n"
                        + "# ItemToDropJack-O-Lanterns - The ID of the item to drop when Jack-O-Lanterns are destroyed.\n"
                        + "# BurnoutDelayTorches - Delay before torches burn out (0 = no burnout).\n"
                        + "# BurnoutDelayJack-O-Lanterns - Delay before Jack-O-Lanterns burn out (0 = no burnout).\n"
                        + "# WeatherIsEnabledTorches? - Will weather drop/destroy torches?.\n"
                        + "# WeatherIsEnabledJack-O-Lanterns? - Will weather drop/destroy Jack-O-Lanterns?.");

        // These reads discard their results. Elsewhere the burnout delays fall back to 0, not 300,
        // when a world has no entry. A world missing from the file therefore gets no burnout and
        // no scan, while the drop settings still default to true.
        config.getString("worldname");
        config.getBoolean("worldname.DropTorches(Weather)?", true);
        config.getBoolean("worldname.DropJack-O-Lanterns(Weather)?", true);
        config.getBoolean("worldname.DropTorches(Burnout)?", true);
        config.getBoolean("worldname.DropJack-O-Lanterns(Burnout)?", true);
        config.getInt("worldname.ItemToDropTorches", 280);
        config.getInt("worldname.ItemToDropJack-O-Lanterns", 86);
        config.getInt("worldname.BurnoutDelayTorches", 300);
        config.getInt("worldname.BurnoutDelayJack-O-Lanterns", 300);
        config.getBoolean("worldname.WeatherIsEnabledTorches?", true);
        config.getBoolean("worldname.WeatherIsEnabledJack-O-Lanterns?", true);

        // Writes the loaded configuration, with the header above, back to the plugin's config
        // file.
        saveConfig();
    }

    /**
     * Searches for torches and jack-o-lanterns in a specific chunk.
     * 
     * @param chunk
     *            The chunk.
     */
    public void searchOnChunk(final Chunk chunk) {
        // Preventing from any useless CPU & RAM usage :
        if (config.getInt(chunk.getWorld().getName() + ".BurnoutDelayTorches",
                0) == 0
                && config.getInt(chunk.getWorld().getName()
                        + ".BurnoutDelayJack-O-Lanterns", 0) == 0)
            return;

        // Defining chunk coordinates :
        final int chunkX = chunk.getX() << 4;
        // Shifting left by 4 multiplies by 16, which turns chunk coordinates into the first block
        // coordinate. For chunk X = -3, this gives -48, so the loop covers x = -48 to -33. Y runs
        // from 0 to 127.
        final int chunkZ = chunk.getZ() << 4;

        // Parse all block of the chunk :
        for (int searchX = chunkX; searchX < chunkX + 16; searchX++)
            for (int searchZ = chunkZ; searchZ < chunkZ + 16; searchZ++)
                for (int searchY = 0; searchY < 128; searchY++) {
                    // Get torches :
                    if (chunk.getWorld().getBlockTypeIdAt(searchX, searchY, searchZ) == 50
                            && config.getInt(chunk.getWorld().getName()
                                    + ".BurnoutDelayTorches", 0) != 0) {
                        // Get the torch block :
                        final Block torch = chunk.getWorld().getBlockAt(
                                searchX, searchY, searchZ);

                        // Skipping the torch if a task already wants to do the
                        // same
                        // thing :
                        if (torchesWithTask.containsKey(torch))
                            continue;

                        // Creating directory and configuration file if missing
                        new File("plugins/RealisticsTorches/").mkdir();
                        // Creates the file before the read below, so the FileInputStream does not
                        // fail just because no torch has been saved yet.
                        if (!torchesConfig.exists())
                            try {
                                torchesConfig.createNewFile();
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }

                        // Loads the configuration file :
                        try {
                            final FileInputStream in = new FileInputStream(
                                    torchesConfig);
                            // Properties.load adds the file's entries into the shared object and
                            // overwrites equal keys. Entries that are only in memory stay in
                            // place, and the next store writes them back out.
                            properties.load(in);
                            in.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }

                        // If the torch is already in the database :
                        if (properties.containsKey(torch.getWorld().getName()
                                + "." + torch.getX() + "." + torch.getY() + "."
                                + torch.getZ())) {
                            // Time gestion :
                            final String timeWhenPosedString = properties
                                    .getProperty(torch.getWorld().getName()
                                            + "." + torch.getX() + "."
                                            + torch.getY() + "."
                                            + torch.getZ());
                            // The stored value is the String.valueOf(System.currentTimeMillis())
                            // written by saveTorch. A value that is not a number makes parseLong
                            // throw NumberFormatException, which is not caught here.
                            final long timeWhenPosed = Long
                                    .parseLong(timeWhenPosedString);
                            // Kept as having a task, so a later scan does not schedule it twice.
                            torchesWithTask.put(torch, timeWhenPosed);
                            // Elapsed time is measured in real milliseconds, so time spent with
                            // the server stopped or the chunk unloaded also counts toward the
                            // burnout.
                            final long timeElapsed = System.currentTimeMillis()
                                    - timeWhenPosed;
                            // timeAllowed is in seconds. The remaining delay in ticks is
                            // (timeAllowed * 1000 - elapsed) / 50, at 50 ms per tick. For example,
                            // with 300 s allowed and 120000 ms elapsed: (300000 - 120000) / 50 =
                            // 3600 ticks.
                            final int timeAllowed = config.getInt(
                                    chunk.getWorld().getName()
                                            + ".BurnoutDelayTorches", 0);

                            // If the torch is past the deadline :
                            if (timeAllowed != 0
                                    && timeElapsed >= (timeAllowed * 1000)) {
                                // Remove the torch and its saved data :
                                removePhysicalyTorch(torch, false);
                                // The block is removed first and its saved entry second, so the
                                // entry is dropped even when removePhysicalyTorch returns early
                                // because the block is no longer a torch.
                                removeTorch(torch);
                            }
                            // Otherwise, schedule the burnout for the time left :
                            else if (timeAllowed != 0)
                                tasksID.put(torch, getServer().getScheduler()
                                        .scheduleSyncDelayedTask(
                                                RealisticsTorches.this,
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // The task is synchronous, so it runs on the
                                                        // server's main thread where changing blocks is
                                                        // allowed. It passes false, so the burnout drop
                                                        // settings apply rather than the weather ones.
                                                        removePhysicalyTorch(
                                                                torch, false);
                                                        removeTorch(torch);
                                                    }
                                                }, (timeAllowed * 1000L - timeElapsed) / 50));
                        } else if (config.getInt(chunk.getWorld().getName()
                                + ".BurnoutDelayTorches", 0) != 0) {
                            // The torch is not in the file yet, so it gets the full delay. Seconds
                            // times 20 ticks per second gives, for example, 300 × 20 = 6000 ticks.
                            // The returned task ID is kept so checkBiomeAndBreak can cancel the
                            // task later.
                            tasksID.put(
                                    torch,
                                    getServer()
                                            .getScheduler()
                                            .scheduleSyncDelayedTask(
                                                    RealisticsTorches.this,
                                                    new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            removePhysicalyTorch(
                                                                    torch, false);
                                                            removeTorch(torch);
                                                        }
                                                    },
                                                    config.getInt(chunk
                                                            .getWorld()
                                                            .getName()
                                                            + ".BurnoutDelayTorches",
                                                            0) * 20L));
                            // Saving after scheduling stamps the current time as the placement
                            // time and marks the torch in torchesWithTask. A later scan then skips
                            // it, and after a restart the countdown resumes from this stamp.
                            saveTorch(torch);
                        }
                    }

                    // Get jack-o-lanterns :
                    if (chunk.getWorld().getBlockTypeIdAt(searchX, searchY,
                            searchZ) == 91
                            && config.getInt(chunk.getWorld().getName()
                                    + ".BurnoutDelayJack-O-Lanterns", 0) != 0) {
                        // Get the jack-o-lantern block :
                        final Block jackOLantern = chunk.getWorld().getBlockAt(
                                searchX, searchY, searchZ);

                        // Skipping the jack-o-lantern if a task already wants
                        // to
                        // do the same
                        // thing :
                        if (jackOLanternsWithTask.containsKey(jackOLantern))
                            continue;

                        // Creating directory and configuration file if missing
                        new File("plugins/RealisticsTorches/").mkdir();
                        // The jack-o-lantern branch mirrors the torch branch above, but uses type
                        // ID 91, jackolanterns.yml, jackOLanternsProperties and the
                        // Jack-O-Lanterns settings.
                        if (!jackOLanternsConfig.exists())
                            try {
                                jackOLanternsConfig.createNewFile();
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }

                        // Loads the configuration file :
                        try {
                            final FileInputStream in = new FileInputStream(
                                    jackOLanternsConfig);
                            // Loads into the separate jackOLanternsProperties object. When that
                            // object is stored, only jack-o-lantern entries reach
                            // jackolanterns.yml.
                            jackOLanternsProperties.load(in);
                            in.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }

                        // If the jack-o-lantern is already in the database :
                        if (jackOLanternsProperties.containsKey(jackOLantern.getWorld()
                                .getName() + "." + jackOLantern.getX() + "."
                                + jackOLantern.getY() + "."
                                + jackOLantern.getZ())) {
                            // Time gestion :
                            final String timeWhenPosedString = jackOLanternsProperties
                                    .getProperty(jackOLantern.getWorld()
                                            .getName()
                                            + "."
                                            + jackOLantern.getX()
                                            + "."
                                            + jackOLantern.getY()
                                            + "."
                                            + jackOLantern.getZ());
                            // The value is the millisecond stamp written by saveJackOLantern. Like
                            // the torch case, a value that is not a number throws here.
                            final long timeWhenPosed = Long
                                    .parseLong(timeWhenPosedString);
                            // Kept as having a task, so a later scan does not schedule it twice.
                            jackOLanternsWithTask.put(jackOLantern, timeWhenPosed);
                            // For example, with BurnoutDelayJack-O-Lanterns = 60 and 45000 ms
                            // elapsed, the task below waits (60000 - 45000) / 50 = 300 ticks.
                            final long timeElapsed = System.currentTimeMillis()
                                    - timeWhenPosed;
                            final int timeAllowed = config.getInt(
                                    chunk.getWorld().getName()
                                            + ".BurnoutDelayJack-O-Lanterns", 0);

                            // If the JackOLantern is past the deadline :
                            if (timeAllowed != 0
                                    && timeElapsed >= (timeAllowed * 1000)) {
                                // Remove the JackOLantern :
                                removePhysicalyJackOLantern(jackOLantern, false);
                                // The saved entry and the map entry are cleared even if the block
                                // has changed since it was recorded.
                                removeJackOLantern(jackOLantern);
                            }
                            // Otherwise, schedule the burnout for the time left :
                            else if (timeAllowed != 0)
                                tasksID.put(
                                        jackOLantern,
                                        getServer()
                                                .getScheduler()
                                                .scheduleSyncDelayedTask(
                                                        RealisticsTorches.this,
                                                        new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                // Runs on the main thread, and false selects the
                                                                // DropJack-O-Lanterns(Burnout)? setting.
                                                                removePhysicalyJackOLantern(
                                                                        jackOLantern,
                                                                        false);
                                                                removeJackOLantern(jackOLantern);
                                                            }
                                                        }, (timeAllowed * 1000L - timeElapsed) / 50));
                        } else if (config.getInt(
                                chunk.getWorld().getName()
                                        + ".BurnoutDelayJack-O-Lanterns", 0) != 0) {
                            // The full delay is used for a block not yet in the file. It shares
                            // tasksID with the torches, since both are keyed by Block and a block
                            // holds only one type at a time.
                            tasksID.put(
                                    jackOLantern,
                                    getServer()
                                            .getScheduler()
                                            .scheduleSyncDelayedTask(
                                                    RealisticsTorches.this,
                                                    new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            removePhysicalyJackOLantern(
                                                                    jackOLantern,
                                                                    false);
                                                            removeJackOLantern(jackOLantern);
                                                        }
                                                    },
                                                    config.getInt(chunk
                                                            .getWorld()
                                                            .getName()
                                                            + ".BurnoutDelayJack-O-Lanterns",
                                                            0) * 20L));
                            // Stamps the placement time and adds the block to
                            // jackOLanternsWithTask, so the next scan of this chunk skips it.
                            saveJackOLantern(jackOLantern);
                        }
                    }
                }
    }

    /**
     * Check if the biome should be affected and remove the torch if necessary.
     * 
     * @param block
     *            The block.
     */
    public void checkBiomeAndBreak(final Block block) {
        // Only blocks outside the desert, taiga and tundra biomes are affected. In those three
        // biomes, the method does nothing.
        if (block.getBiome() != Biome.DESERT
                && block.getBiome() != Biome.TAIGA
                && block.getBiome() != Biome.TUNDRA) {
            // Cancelling first stops a pending burnout task from running later against this
            // position.
            if (tasksID.containsKey(block))
                getServer().getScheduler().cancelTask(tasksID.get(block));
            // Both type checks run because the block may be either kind. Passing true selects the
            // weather drop settings.
            if (block.getTypeId() == 50)
                removePhysicalyTorch(block, true);
            if (block.getTypeId() == 91)
                removePhysicalyJackOLantern(block, true);
        }
    }

    /**
     * Saves the torch with the current time.
     * 
     * @param torch
     *            The torch.
     */
    public void saveTorch(Block torch) {
        // Creating directory and configuration file if missing
        new File("plugins/RealisticsTorches/").mkdir();
        // Creating the file here also covers a first save that happens before any scan has created
        // it.
        if (!torchesConfig.exists())
            try {
                torchesConfig.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        // Opening the FileOutputStream truncates the file. The store call below then rewrites it
        // from every entry currently held in properties, not just this torch.
        try {
            // write the torches' data it :
            final FileOutputStream out = new FileOutputStream(torchesConfig);
            // The key has the form world.x.y.z, for example world.10.64.-5, and the value is the
            // current time in milliseconds. Saving the same block again replaces its stamp.
            properties.put(
                    torch.getWorld().getName() + "." + torch.getX() + "."
                            + torch.getY() + "." + torch.getZ(),
                    String.valueOf(System.currentTimeMillis()));
            // Properties.store writes the comment line, then every key and value in properties.
            properties.store(out, "DO NOT CHANGE THIS FILE!");
            out.flush();
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // An existing entry keeps its time, so an entry that searchOnChunk put in the map with the
        // stored placement time is not overwritten with the current time.
        if (!torchesWithTask.containsKey(torch))
            torchesWithTask.put(torch, System.currentTimeMillis());
    }

    /**
     * Saves the jack-o-lantern with the current time.
     * 
     * @param jackOLantern
     *            The jack-o-lantern.
     */
    public void saveJackOLantern(Block jackOLantern) {
        // Creating directory and configuration file if missing
        new File("plugins/RealisticsTorches/").mkdir();
        // Same file preparation as saveTorch, but for jackolanterns.yml.
        if (!jackOLanternsConfig.exists())
            try {
                jackOLanternsConfig.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        try {
            // write the torches' data it :
            final FileOutputStream out = new FileOutputStream(
                    jackOLanternsConfig);
            // The key form matches the one searchOnChunk looks up, so a restart finds this stamp
            // again.
            jackOLanternsProperties.put(
                    jackOLantern.getWorld().getName() + "."
                            + jackOLantern.getX() + "." + jackOLantern.getY()
                            + "." + jackOLantern.getZ(),
                    String.valueOf(System.currentTimeMillis()));
            // Only jack-o-lantern entries are written here, because this Properties object is kept
            // separate from the torch one.
            jackOLanternsProperties.store(out, "DO NOT CHANGE THIS FILE!");
            out.flush();
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // As in saveTorch, an entry that is already in the map keeps its original time.
        if (!jackOLanternsWithTask.containsKey(jackOLantern))
            jackOLanternsWithTask.put(jackOLantern, System.currentTimeMillis());
    }

    /**
     * Removes the saved data of the torch.
     * 
     * @param torch
     *            The torch.
     */
    public void removeTorch(Block torch) {
        // Creating directory and configuration file if missing
        new File("plugins/RealisticsTorches/").mkdir();
        // The file is created before opening it, so that removing from a missing file still leaves
        // an empty file in place.
        if (!torchesConfig.exists())
            try {
                torchesConfig.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        try {
            // remove the torches' data it :
            final FileOutputStream out = new FileOutputStream(torchesConfig);
            // Removing a key that is not present has no effect, so calling this for an unsaved
            // torch just rewrites the file unchanged.
            properties.remove(torch.getWorld().getName() + "." + torch.getX()
                    + "." + torch.getY() + "." + torch.getZ());
            // The whole in-memory set is stored back, so the file now lacks exactly this key.
            properties.store(out, "DO NOT CHANGE THIS FILE!");
            out.flush();
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Leaving torchesWithTask lets a later scan schedule a new burnout if a torch is at this
        // position again.
        if (torchesWithTask.containsKey(torch))
            torchesWithTask.remove(torch);
    }

    /**
     * Removes the saved data of the jack-o-lantern.
     * 
     * @param jackOLantern
     *            The jack-o-lantern.
     */
    public void removeJackOLantern(Block jackOLantern) {
        // Creating directory and configuration file if missing
        new File("plugins/RealisticsTorches/").mkdir();
        // Mirrors removeTorch for jackolanterns.yml.
        if (!jackOLanternsConfig.exists())
            try {
                jackOLanternsConfig.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        try {
            // remove the torches' data it :
            final FileOutputStream out = new FileOutputStream(
                    jackOLanternsConfig);
            // Uses the same world.x.y.z key that saveJackOLantern writes.
            jackOLanternsProperties.remove(jackOLantern.getWorld().getName() + "."
                    + jackOLantern.getX() + "." + jackOLantern.getY() + "."
                    + jackOLantern.getZ());
            jackOLanternsProperties.store(out, "DO NOT CHANGE THIS FILE!");
            out.flush();
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Clearing the map entry lets a future scan pick up a new jack-o-lantern placed at the
        // same position.
        if (jackOLanternsWithTask.containsKey(jackOLantern))
            jackOLanternsWithTask.remove(jackOLantern);
    }

    /**
     * Removes the physical torch and replace it by an item.
     * 
     * @param torch
     *            The torch.
     * @param isWeather
     *            Weather or burnout.
     */
    public void removePhysicalyTorch(final Block torch, final boolean isWeather) {
        // A block put there since the torch went, with no break event, is left alone.
        if (torch.getTypeId() != 50)
            return;
        // The block's type ID is set to 0 before the drop, and the item is spawned at the block's
        // location.
        torch.setTypeId(0);

        // isWeather chooses between the weather and burnout drop settings, and both default to
        // true. The dropped item is one of the ID in ItemToDropTorches, which defaults to 280 when
        // the world has no entry.
        if ((isWeather && config.getBoolean(torch.getWorld().getName()
                + ".DropTorches(Weather)?", true))
                || (!isWeather && config.getBoolean(torch.getWorld().getName()
                        + ".DropTorches(Burnout)?", true)))
            torch.getWorld().dropItemNaturally(torch.getLocation(),
                    new ItemStack(config.getInt(torch.getWorld().getName()
                            + ".ItemToDropTorches", 280), 1));
    }

    /**
     * Removes the physical jack-o-lantern and replace it by an item.
     * 
     * @param jackOLantern
     *            The jack-o-lantern.
     * @param isWeather
     *            Weather or burnout.
     */
    public void removePhysicalyJackOLantern(final Block jackOLantern,
            final boolean isWeather) {
        // As with torches, a block that is no longer type 91 is left untouched and nothing is
        // dropped.
        if (jackOLantern.getTypeId() != 91)
            return;
        // The block's type ID is set to 0 first, so the drop below does not depend on the block
        // still being present.
        jackOLantern.setTypeId(0);

        // isWeather selects which drop setting applies. The item ID comes from
        // ItemToDropJack-O-Lanterns, with a default of 86 and a quantity of 1.
        if ((isWeather && config.getBoolean(jackOLantern.getWorld().getName()
                + ".DropJack-O-Lanterns(Weather)?", true))
                || (!isWeather && config.getBoolean(jackOLantern.getWorld()
                        .getName() + ".DropJack-O-Lanterns(Burnout)?", true)))
            jackOLantern.getWorld().dropItemNaturally(
                    jackOLantern.getLocation(),
                    new ItemStack(config.getInt(jackOLantern.getWorld()
                            .getName() + ".ItemToDropJack-O-Lanterns", 86), 1));
    }
}
