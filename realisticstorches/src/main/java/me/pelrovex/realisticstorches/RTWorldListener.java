/*
 * Passes each newly loaded chunk to the plugin's searchOnChunk, so chunks loaded after startup are
 * scanned too.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldListener;

public class RTWorldListener extends WorldListener
{
	private RealisticsTorches plugin;

	public RTWorldListener(RealisticsTorches plugin)
	{
		this.plugin = plugin;
	}

	public void onChunkLoad(ChunkLoadEvent event)
	{
		plugin.searchOnChunk(event.getChunk());
	}
}
