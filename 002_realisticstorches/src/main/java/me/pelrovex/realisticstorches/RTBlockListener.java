/*
 * Handles placement and breaking of type-50 blocks using the plugin's per-world config and shared
 * tracking state. During a storm, placement sends the block, and any type-50 blocks above its
 * column's highest block, to checkBiomeAndBreak. Separately, placement schedules a burnout task
 * and saves the placement. Breaking one deletes its saved record and cancels its task.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

public class RTBlockListener extends BlockListener {

	private RealisticsTorches plugin;

	public RTBlockListener(RealisticsTorches instance) {
		plugin = instance;
	}

	@Override
	public void onBlockPlace(final BlockPlaceEvent event) {

		// All three must hold: the world's WeatherIsEnabled? key is set (default false), the block
		// is type 50, and a storm is active.
		if (plugin.config.getBoolean(event.getBlock().getWorld().getName()
				+ ".WeatherIsEnabled?", false)
				&& event.getBlock().getTypeId() == 50
				&& event.getBlock().getWorld().hasStorm()) {
			if (event.getBlock().getWorld()
					.getHighestBlockAt(event.getBlock().getLocation()) == event.getBlock()) {
				plugin.checkBiomeAndBreak(event.getBlock());
			}
			// Checks each y from one above the column's highest-block Y up to and including 128.
			for (int y = event.getBlock().getWorld()
					.getHighestBlockYAt(event.getBlock().getLocation()) + 1; y <= 128; y++) {
				if (event.getBlock().getWorld()
						.getBlockTypeIdAt(event.getBlock().getX(), y,
								event.getBlock().getZ()) == 50) {
					plugin.checkBiomeAndBreak(event.getBlock().getWorld()
							.getBlockAt(event.getBlock().getX(), y,
									event.getBlock().getZ()));
				}
			}
		}

		if (event.getBlock().getTypeId() == 50
				&& plugin.config.getInt(event.getBlock().getWorld().getName()
						+ ".BurnoutDelay", 0) != 0) {
			// BurnoutDelay is in seconds and is multiplied by 20 for scheduler ticks, so 300 gives
			// 6000 ticks.
			plugin.tasksID.put(event.getBlock(), plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run() {
							plugin.removePhysicalyTorch(event.getBlock());
							plugin.removeTorch(event.getBlock());
						}
					}, plugin.config.getInt(event.getBlock().getWorld()
									.getName() + ".BurnoutDelay", 0) * 20L));
			plugin.saveTorch(event.getBlock());
		}
	}

	@Override
	public void onBlockBreak(BlockBreakEvent event) {
		final Block block = event.getBlock();
		if (block.getTypeId() == 50) {
			plugin.removeTorch(block);
			if (plugin.tasksID.containsKey(block))
				plugin.getServer().getScheduler()
						.cancelTask(plugin.tasksID.get(event.getBlock()));
		}
	}
}
