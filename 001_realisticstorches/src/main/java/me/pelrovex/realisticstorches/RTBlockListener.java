/*
 * Handles torch placement and removal. When a torch is placed during a storm in a world whose
 * weather option is on, exposed torches in that column go to the plugin for a biome check. When
 * the world's burnout delay is nonzero, placement also schedules the torch's burnout, keeps the
 * task id in the plugin's tasksID map and records the placement time through saveTorch. Breaking a
 * torch clears its stored record and cancels any pending burnout task.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

public class RTBlockListener extends BlockListener {

    private RealisticsTorches plugin;

    public RTBlockListener(final RealisticsTorches plugin) {

        this.plugin = plugin;

    }

    @Override
    public void onBlockPlace(final BlockPlaceEvent event) {

        // 50 is the torch block id; during a storm, exposed torches in this column are put out
        if (plugin.config.getBoolean(event.getBlock().getWorld().getName() + ".WeatherIsEnabled?", false))
            if (event.getBlock().getTypeId() == 50 && event.getBlock().getWorld().hasStorm()) {
                // If the world reports the placed block as its column's highest block, the torch
                // counts as exposed and goes to checkBiomeAndBreak.
                if (event.getBlock().getWorld().getHighestBlockAt(event.getBlock().getLocation()) == event.getBlock()) plugin.checkBiomeAndBreak(event.getBlock());
                // The scan runs from just above the reported top block up to y = 128, so any
                // torches standing higher in the same column are checked too.
                for (int y = event.getBlock().getWorld().getHighestBlockYAt(event.getBlock().getLocation()) + 1; y <= 128; y++)
                    if (event.getBlock().getWorld().getBlockTypeIdAt(event.getBlock().getX(), y, event.getBlock().getZ()) == 50) plugin.checkBiomeAndBreak(event.getBlock().getWorld().getBlockAt(event
                            .getBlock().getX(), y, event.getBlock().getZ()));
            }

        // Schedule the burnout (delay is in seconds, scheduler works in ticks)
        if (event.getBlock().getTypeId() == 50) if (plugin.config.getInt(event.getBlock().getWorld().getName() + ".BurnoutDelay", 0) != 0) {
            // The task id is keyed by the Block so onBlockBreak and checkBiomeAndBreak can cancel
            // it later; for example, a delay of 300 seconds becomes 300 * 20 = 6000 ticks.
            plugin.tasksID.put(event.getBlock(), plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                public void run() {
                    plugin.removePhysicalyTorch(event.getBlock(), false);
                    plugin.removeTorch(event.getBlock());
                }
            }, (plugin.config.getInt(event.getBlock().getWorld().getName() + ".BurnoutDelay", 0) * 20L)));

            plugin.saveTorch(event.getBlock());
        }
    }

    @Override
    public void onBlockBreak(final BlockBreakEvent event) {

        final Block block = event.getBlock();

        if (block.getTypeId() == 50) {
            plugin.removeTorch(block);
            if (plugin.tasksID.containsKey(block)) plugin.getServer().getScheduler().cancelTask(plugin.tasksID.get(event.getBlock()));
        }
    }
}
