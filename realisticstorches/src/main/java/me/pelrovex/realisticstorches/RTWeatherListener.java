/*
 * When a world's weather turns to a storm and either weather setting is on, checks every column of
 * every loaded chunk for type 50 and 91 blocks and hands each match to checkBiomeAndBreak.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.weather.WeatherListener;

public class RTWeatherListener extends WeatherListener
{
	private RealisticsTorches plugin;

	public RTWeatherListener(RealisticsTorches plugin)
	{
		this.plugin = plugin;
	}

	public void onWeatherChange(WeatherChangeEvent event)
	{
		World world = event.getWorld();
		final boolean weatherIsEnabledTorches = plugin.config.getBoolean(world.getName() + ".WeatherIsEnabledTorches?", false);
		final boolean weatherIsEnabledJackOLanterns = plugin.config.getBoolean(world.getName() + ".WeatherIsEnabledJack-O-Lanterns?", false);
		if ((weatherIsEnabledTorches || weatherIsEnabledJackOLanterns) && event.toWeatherState())
		{
			for (Chunk loadedChunk : world.getLoadedChunks())
			{
				// Shifting by 4 turns chunk coordinates into block coordinates: chunk X 3 covers
				// block X 48 to 63.
				int xStart = loadedChunk.getX() << 4;
				int zStart = loadedChunk.getZ() << 4;

				for (int x = xStart; x < xStart + 16; x++)
					for (int z = zStart; z < zStart + 16; z++)
					{
						if (weatherIsEnabledTorches
						        && world.getBlockTypeIdAt(x, world.getHighestBlockYAt(x, z), z) == 50)
							plugin.checkBiomeAndBreak(world.getHighestBlockAt(x, z));
						if (weatherIsEnabledJackOLanterns
						        && world.getBlockTypeIdAt(x, world.getHighestBlockYAt(x, z) - 1, z) == 91)
							plugin.checkBiomeAndBreak(event.getWorld().getBlockAt(x, world.getHighestBlockYAt(x, z) - 1, z));
						// The upward scan normally starts one over the highest Y; with
						// jack-o-lanterns enabled it starts at the highest Y and walks down past a
						// stack of type 91 blocks, e.g. top 64 with 91 at 63 and 62 starts at 62.
						int y = world.getHighestBlockYAt(x, z) + 1;
						if (weatherIsEnabledJackOLanterns)
						{
							y = y - 1;
							boolean ok = true;
							while (ok)
								if (world.getBlockTypeIdAt(x, y - 1, z) == 91)
									y--;
								else
									ok = false;
						}
						while (y <= 128)
						{
							if ((weatherIsEnabledTorches && world.getBlockTypeIdAt(x, y, z) == 50)
									|| (weatherIsEnabledJackOLanterns && world.getBlockTypeIdAt(x, y, z) == 91))
								plugin.checkBiomeAndBreak(world.getBlockAt(x, y, z));
							y++;
						}
					}
			}
		}
	}
}
