/*
 * On every player join, scans all loaded chunks of every world through searchTorchesOnChunk, which
 * skips torches it already tracks and gives the rest burnout tasks.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class RTPlayerListener extends PlayerListener {

    private RealisticsTorches plugin;

    public RTPlayerListener(final RealisticsTorches plugin) {

        this.plugin = plugin;
    }

    @Override
    public void onPlayerJoin(final PlayerJoinEvent event) {

        plugin.firstToJoin = true;

        if (plugin.firstToJoin)
            for (final World world : plugin.getServer().getWorlds())
                for (final Chunk chunk : world.getLoadedChunks())
                    plugin.searchTorchesOnChunk(chunk);
    }

}
