/* A stand-in for the Bukkit API, not the real one: does nothing until a plug-in overrides it. */
package org.bukkit.event.world;

import org.bukkit.event.Listener;

public class WorldListener implements Listener {
    public void onChunkLoad(ChunkLoadEvent event) {
    }
}
