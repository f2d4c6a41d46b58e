/* A stand-in for the Bukkit API, not the real one: a player placed a block. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, this event has no player and cannot be cancelled.
 */
public class BlockPlaceEvent extends Event {
    private final Block block;

    public BlockPlaceEvent(Block block) {
        super(Type.BLOCK_PLACE);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
