/*
 * On each player join, scans every loaded chunk of every server world through the plugin's
 * searchOnChunk.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class RTPlayerListener extends PlayerListener
{
	private RealisticsTorches plugin;

	public RTPlayerListener(RealisticsTorches plugin)
	{
		this.plugin = plugin;
	}

	public void onPlayerJoin(PlayerJoinEvent event)
	{
		plugin.firstToJoin = true;
		// The flag is set true just above, so this scan runs on every join.
		if (plugin.firstToJoin)
		{
			for (World world : plugin.getServer().getWorlds())
				for (Chunk loadedChunk : world.getLoadedChunks())
					plugin.searchOnChunk(loadedChunk);
		}
	}
}
