/* A stand-in for the Bukkit API, not the real one: the biome of a column. */
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, TAIGA, TUNDRA
}
