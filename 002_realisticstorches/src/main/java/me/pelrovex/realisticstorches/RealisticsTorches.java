/*
 * Plugin entry point that registers listeners and keeps the shared state for timed removal of
 * type-50 blocks. Each tracked block is recorded in a properties file keyed "world.x.y.z", with
 * its placement time in milliseconds. That time is mirrored in torchesWithTask, while tasksID
 * holds the scheduler task that will remove the block. saveTorch and removeTorch rewrite the whole
 * file from the in-memory Properties, and searchTorchesOnChunk reloads it to resume or finish
 * burnouts in a newly loaded chunk. Removal from the world goes through removePhysicalyTorch,
 * which honours the per-world DropTorches? key.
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

	public Configuration config;

	private Boolean drop;

	/**
	 * Maps a block to the time in milliseconds it was recorded; presence means the block is
	 * already tracked, so chunk scans skip it.
	 */
	public HashMap<Block, Long> torchesWithTask = new HashMap<Block, Long>();
	/**
	 * Maps a block to the id returned by scheduleSyncDelayedTask, used to cancel its burnout when
	 * the block is broken or removed by weather.
	 */
	public HashMap<Block, Integer> tasksID = new HashMap<Block, Integer>();
	public boolean firstToJoin = true;

	File torchesConfig = new File("plugins/RealisticsTorches" + File.separator
			+ "torches.yml");
	/**
	 * In-memory copy of the torch file; every write stores all of its entries, so it must hold the
	 * full set before saveTorch or removeTorch runs.
	 */
	Properties properties = new Properties();

	public static Logger logger = Logger.getLogger("minecraft");
	public static String logTag = "[" + "RealisticsTorches" + "]";

	@Override
	public void onEnable() {
		loadConfiguration();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvent(Event.Type.PLAYER_JOIN, new RTPlayerListener(this),
				Event.Priority.Normal, this);
		// Separate RTBlockListener instances handle placement and breaking; they share state only
		// through this plugin.
		pm.registerEvent(Event.Type.BLOCK_PLACE, new RTBlockListener(this),
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, new RTBlockListener(this),
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.CHUNK_LOAD, new RTWorldListener(this),
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.WEATHER_CHANGE, new RTWeatherListener(this),
				Event.Priority.Normal, this);
		logger.info(logTag + " Version "
				+ this.getDescription().getVersion()
				+ " is now enabled.");
	}

	@Override
	public void onDisable() {
		logger.info(logTag + " Is now disabled.");
	}

	private void loadConfiguration() {
		config = getConfiguration();
		config.load();

		config.setHeader("# Copy this sample for each world you want RealisticsTorches "
				+ "to be active.\n"
				+ "# worldname - The name of the world.\n"
				+ "# DropTorches? - Drop or destroy torches?\n"
				+ "# BurnoutDelay - Delay before torches burn out (0 = no burnout).\n"
				+ "# WeatherIsEnabled? - Will weather drop/destroy torches?.");

		config.getString("worldname");
		drop = config.getBoolean("worldname.DropTorches?", true);
		config.getInt("worldname.BurnoutDelay", 300);
		config.getBoolean("worldname.WeatherIsEnabled?", true);

		config.save();
	}

	public void searchTorchesOnChunk(Chunk chunk) {
		// A world whose BurnoutDelay is 0 has nothing to burn out, so the scan is skipped.
		if (config.getInt(chunk.getWorld().getName() + ".BurnoutDelay", 0) == 0)
			return;
		// Chunk coordinates are shifted to block coordinates: chunk x 3 covers block x 48 through
		// 63, and chunk -1 covers -16 through -1.
		final int x0 = chunk.getX() << 4;
		final int z0 = chunk.getZ() << 4;
		for (int x = x0; x < x0 + 16; x++) {
			for (int z = z0; z < z0 + 16; z++) {
				for (int y = 0; y < 128; y++) {
					if (chunk.getWorld().getBlockTypeIdAt(x, y, z) == 50) {
						final Block torch = chunk.getWorld().getBlockAt(x, y, z);
						// Untracked torch: burn it out or schedule its burnout
						// based on the placement time saved in the torches file.
						if (!torchesWithTask.containsKey(torch)) {
							new File("plugins/WindAndTorch").mkdir();
							if (!torchesConfig.exists())
								try {
									torchesConfig.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}

							try {
								final FileInputStream in = new FileInputStream(
										torchesConfig);
								// Properties.load adds entries to the existing map, so entries
								// saved earlier in this session remain.
								properties.load(in);
								in.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							if (properties.containsKey(torch.getWorld().getName()
									+ "." + torch.getX() + "." + torch.getY()
									+ "." + torch.getZ())) {
								final String timeWhenPosedString = properties
										.getProperty(torch.getWorld().getName()
												+ "." + torch.getX() + "."
												+ torch.getY() + "."
												+ torch.getZ());
								final long timeWhenPosed = Long
										.parseLong(timeWhenPosedString);
								torchesWithTask.put(torch, timeWhenPosed);
								final long timeElapsed = System
										.currentTimeMillis() - timeWhenPosed;
								final int timeAllowed = config.getInt(
										chunk.getWorld().getName()
												+ ".BurnoutDelay", 0);
								// Elapsed time is in milliseconds and BurnoutDelay in seconds,
								// hence the factor of 1000; once the delay has passed, the block
								// is removed at once.
								if (timeAllowed != 0
										&& timeElapsed >= timeAllowed * 1000) {
									removePhysicalyTorch(torch);
									removeTorch(torch);
								} else if (timeAllowed != 0) {
									tasksID.put(
											torch,
											getServer()
													.getScheduler()
													.scheduleSyncDelayedTask(
															this,
															new Runnable() {
																@Override
																public void run() {
																	removePhysicalyTorch(torch);
																	removeTorch(torch);
																}

															},
															(timeAllowed * 1000L - timeElapsed) / 50));
								}
							} else {
								// A block with no saved time is treated as newly placed: it gets
								// the full delay in ticks, and its time is saved now.
								if (config.getInt(
										chunk.getWorld().getName()
												+ ".BurnoutDelay", 0) != 0) {
									tasksID.put(
											torch,
											getServer()
													.getScheduler()
													.scheduleSyncDelayedTask(
															this,
															new Runnable() {
																@Override
																public void run() {
																	removePhysicalyTorch(torch);
																	removeTorch(torch);
																}
															},
															config.getInt(
																	chunk.getWorld()
																			.getName()
																			+ ".BurnoutDelay",
																	0) * 20L));
									saveTorch(torch);
								}
							}
						}
					}
				}
			}
		}
	}

	public void checkBiomeAndBreak(Block block) {
		// Blocks in desert, taiga or tundra biomes are left untouched; elsewhere any pending
		// burnout task is cancelled before the block is removed.
		if (block.getBiome() == Biome.DESERT || block.getBiome() == Biome.TAIGA
				|| block.getBiome() == Biome.TUNDRA)
			return;
		if (tasksID.containsKey(block))
			getServer().getScheduler().cancelTask(tasksID.get(block));
		removePhysicalyTorch(block);
	}

	public void saveTorch(final Block torch) {
		new File("plugins/WindAndTorch").mkdir();
		if (!torchesConfig.exists())
			try {
				torchesConfig.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		try {
			final FileOutputStream out = new FileOutputStream(torchesConfig);
			// The file entry is overwritten with the current time, but the in-memory time below is
			// set only if the block is not yet tracked.
			properties.put(torch.getWorld().getName() + "." + torch.getX() + "."
					+ torch.getY() + "." + torch.getZ(),
					String.valueOf(System.currentTimeMillis()));
			properties.store(out, "DO NOT CHANGE THIS FILE!");
			out.flush();
			out.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (!torchesWithTask.containsKey(torch)) {
			torchesWithTask.put(torch, System.currentTimeMillis());
		}
	}

	public void removeTorch(Block torch) {
		new File("plugins/WindAndTorch").mkdir();
		if (!torchesConfig.exists())
			try {
				torchesConfig.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		try {
			final FileOutputStream out = new FileOutputStream(torchesConfig);
			// Removes the block's key and rewrites the file, then stops tracking it in memory; the
			// scheduled task id is not touched here.
			properties.remove(torch.getWorld().getName() + "." + torch.getX()
					+ "." + torch.getY() + "." + torch.getZ());
			properties.store(out, "DO NOT CHANGE THIS FILE!");
			out.flush();
			out.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (torchesWithTask.containsKey(torch)) {
			torchesWithTask.remove(torch);
		}
	}

	public void removePhysicalyTorch(Block torch) {
		// A block put there since the torch went, with no break event, is left alone.
		if (torch.getTypeId() != 50)
			return;
		// Sets the block to type 0 and, if the world's DropTorches? key (default true) is set,
		// drops one type-50 item at its location.
		torch.setTypeId(0);
		if (config.getBoolean(torch.getWorld().getName() + ".DropTorches?", true))
			torch.getWorld().dropItemNaturally(torch.getLocation(),
					new ItemStack(50, 1));
	}
}
