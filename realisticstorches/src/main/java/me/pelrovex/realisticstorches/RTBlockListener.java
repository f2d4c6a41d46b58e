/*
 * Handles placing and breaking of type 50 and type 91 blocks, which the plugin ties to its
 * per-world torch and jack-o-lantern settings. Placing one during a storm runs a column check
 * through checkBiomeAndBreak. A non-zero burnout delay schedules a removal task whose id goes into
 * tasksID, and breaking the block drops its record and cancels that task.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

public class RTBlockListener extends BlockListener
{
	private RealisticsTorches plugin;

	public RTBlockListener(RealisticsTorches plugin)
	{
		this.plugin = plugin;
	}

	public void onBlockPlace(final BlockPlaceEvent event)
	{
		// Entered only when the world is storming, the block is type 50 or 91, and at least one
		// weather setting for this world is on; both settings default to false when missing.
		if ((plugin.config.getBoolean(event.getBlock().getWorld().getName() + ".WeatherIsEnabledTorches?", false) || plugin.config
		        .getBoolean(event.getBlock().getWorld().getName() + ".WeatherIsEnabledJack-O-Lanterns?", false))
		        && (event.getBlock().getTypeId() == 50 || event.getBlock().getTypeId() == 91) && event.getBlock().getWorld().hasStorm())
		{
			Block block = event.getBlock();
			Location here = block.getLocation();
			World world = here.getWorld();
			int x = here.getBlockX();
			int z = here.getBlockZ();
			int y = world.getHighestBlockYAt(x, z) - 1;

			if (world.getHighestBlockAt(here) == block
			        && plugin.config.getBoolean(world.getName() + ".WeatherIsEnabledTorches?", false) && block.getTypeId() == 50)
			{
				plugin.checkBiomeAndBreak(block);
				// After a torch check, the scan restarts one above the top of the column, which
				// the check may have changed.
				y = world.getHighestBlockYAt(here) + 1;
			}
			if (world.getBlockAt(x, y, z) == block
			        && plugin.config.getBoolean(world.getName() + ".WeatherIsEnabledJack-O-Lanterns?", false) && block.getTypeId() == 91)
			{
				plugin.checkBiomeAndBreak(event.getBlock());
			}

			// Walks up to Y 128, passing every type 50 or 91 block in the column whose setting is
			// enabled to checkBiomeAndBreak.
			while (y <= 128)
			{
				if ((plugin.config.getBoolean(world.getName() + ".WeatherIsEnabledTorches?", false)
				        && world.getBlockTypeIdAt(x, y, z) == 50 || (plugin.config.getBoolean(world.getName()
				        + ".WeatherIsEnabledJack-O-Lanterns?", false) && world.getBlockTypeIdAt(x, y, z) == 91)))
					plugin.checkBiomeAndBreak(world.getBlockAt(x, y, z));
				y++;
			}
		}

		if (event.getBlock().getTypeId() == 50
		        && plugin.config.getInt(event.getBlock().getWorld().getName() + ".BurnoutDelayTorches", 0) != 0)
		{
			// The delay counts server ticks, 20 per second, so a setting of 30 gives 600 ticks;
			// the returned task id is keyed by the block so onBlockBreak can cancel it.
			plugin.tasksID.put(event.getBlock(), plugin.getServer().getScheduler()
			        .scheduleSyncDelayedTask(plugin, new Runnable()
			        {
				        @Override
				        public void run()
				        {
					        // Removes the block from the world first, then drops its saved record.
					        plugin.removePhysicalyTorch(event.getBlock(), false);
					        plugin.removeTorch(event.getBlock());
				        }
			        }, plugin.config.getInt(event.getBlock().getWorld().getName() + ".BurnoutDelayTorches", 0) * 20L));
			plugin.saveTorch(event.getBlock());
		}
		if (event.getBlock().getTypeId() == 91
		        && plugin.config.getInt(event.getBlock().getWorld().getName() + ".BurnoutDelayJack-O-Lanterns", 0) != 0)
		{
			// Same scheduling as for type 50, using the jack-o-lantern delay and remove methods.
			plugin.tasksID.put(event.getBlock(), plugin.getServer().getScheduler()
			        .scheduleSyncDelayedTask(plugin, new Runnable()
			        {
				        @Override
				        public void run()
				        {
					        plugin.removePhysicalyJackOLantern(event.getBlock(), false);
					        plugin.removeJackOLantern(event.getBlock());
				        }
			        }, plugin.config.getInt(event.getBlock().getWorld().getName() + ".BurnoutDelayJack-O-Lanterns", 0) * 20L));
			plugin.saveJackOLantern(event.getBlock());
		}
	}

	public void onBlockBreak(BlockBreakEvent event)
	{
		Block block = event.getBlock();
		if (block.getTypeId() == 50)
		{
			plugin.removeTorch(block);
			// A task id exists only when a burnout delay was set at placement; cancelling stops
			// the pending removal.
			if (plugin.tasksID.containsKey(block))
				plugin.getServer().getScheduler().cancelTask(plugin.tasksID.get(block));
		}
		else if (block.getTypeId() == 91)
		{
			plugin.removeJackOLantern(block);
			if (plugin.tasksID.containsKey(block))
				plugin.getServer().getScheduler().cancelTask(plugin.tasksID.get(block));
		}
	}
}
