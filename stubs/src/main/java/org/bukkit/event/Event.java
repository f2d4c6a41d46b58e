/* A stand-in for the Bukkit API, not the real one: an event, of the type listeners register for. */
package org.bukkit.event;

public abstract class Event {
    public enum Type {
        PLAYER_JOIN, BLOCK_PLACE, BLOCK_BREAK, CHUNK_LOAD, WEATHER_CHANGE
    }

    /**
     * Bukkit also has Lowest, Low, High, Highest and Monitor.
     */
    public enum Priority {
        Normal
    }

    private final Type type;

    protected Event(Type type) {
        this.type = type;
    }

    public final Type getType() {
        return type;
    }
}
