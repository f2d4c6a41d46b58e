/* A stand-in for the Bukkit API, not the real one: a chunk was loaded. */
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.Event;

public class ChunkLoadEvent extends Event {
    private final Chunk chunk;

    public ChunkLoadEvent(Chunk chunk) {
        super(Type.CHUNK_LOAD);
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
