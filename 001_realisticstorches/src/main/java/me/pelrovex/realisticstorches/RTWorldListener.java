/*
 * Passes each newly loaded chunk to searchTorchesOnChunk, so torches in it are recorded and given
 * burnout tasks.
 */
package me.pelrovex.realisticstorches;

import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldListener;

public class RTWorldListener extends WorldListener {

    private RealisticsTorches plugin;

    public RTWorldListener(final RealisticsTorches plugin) {

        this.plugin = plugin;
    }

    @Override
    public void onChunkLoad(final ChunkLoadEvent event) {

        plugin.searchTorchesOnChunk(event.getChunk());
    }
}
