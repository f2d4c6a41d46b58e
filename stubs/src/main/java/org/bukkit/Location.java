/* A stand-in for the Bukkit API, not the real one: a block position in a world. */
package org.bukkit;

public class Location {
    final World world;
    final int x;
    final int y;
    final int z;

    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockZ() {
        return z;
    }
}
