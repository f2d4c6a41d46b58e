/*
 * When a world's weather option is on and its weather turns to a storm, walks every column of
 * every loaded chunk. Each torch found at or above the column's reported top block goes to
 * checkBiomeAndBreak, which decides by biome whether to put it out.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.Chunk;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.weather.WeatherListener;

public class RTWeatherListener extends WeatherListener {

    private RealisticsTorches plugin;

    public RTWeatherListener(final RealisticsTorches plugin) {

        this.plugin = plugin;
    }

    @Override
    public void onWeatherChange(final WeatherChangeEvent event) {

        // When a storm starts, put out every torch exposed to the sky in the loaded chunks
        if (plugin.config.getBoolean(event.getWorld().getName() + ".WeatherIsEnabled?", false))
            if (event.toWeatherState()) {
                for (final Chunk chunk : event.getWorld().getLoadedChunks()) {
                    // Shifting a chunk coordinate left by 4 gives its first block coordinate, so
                    // chunk (2, -1) covers x 32 to 47 and z -16 to -1.
                    final int x = chunk.getX() << 4;
                    final int z = chunk.getZ() << 4;
                    for (int xx = x; xx < x + 16; xx++)
                        for (int zz = z; zz < z + 16; zz++) {
                            if (event.getWorld().getHighestBlockAt(xx, zz).getTypeId() == 50) plugin.checkBiomeAndBreak(event.getWorld().getHighestBlockAt(xx, zz));
                            for (int yy = event.getWorld().getHighestBlockYAt(xx, zz) + 1; yy <= 128; yy++)
                                if (event.getWorld().getBlockTypeIdAt(xx, yy, zz) == 50) plugin.checkBiomeAndBreak(event.getWorld().getBlockAt(xx, yy, zz));
                        }
                }
            }
    }
}
