/* A stand-in for the Bukkit API, not the real one: one position of a world and its block id. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private int typeId;

    public Block(World world, int x, int y, int z, int typeId) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.typeId = typeId;
    }

    public World getWorld() {
        return world;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Biome getBiome() {
        return world.getBiome(x, z);
    }
}
