/* A stand-in for the Bukkit API, not the real one: a player breaks a block. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, this event has no player and cannot be cancelled.
 */
public class BlockBreakEvent extends Event {
    private final Block block;

    public BlockBreakEvent(Block block) {
        super(Type.BLOCK_BREAK);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
