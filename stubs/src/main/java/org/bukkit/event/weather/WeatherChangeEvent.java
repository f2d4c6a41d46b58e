/* A stand-in for the Bukkit API, not the real one: a world's weather is about to change. */
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, this event cannot be cancelled.
 */
public class WeatherChangeEvent extends Event {
    private final World world;
    private final boolean storm;

    public WeatherChangeEvent(World world, boolean storm) {
        super(Type.WEATHER_CHANGE);
        this.world = world;
        this.storm = storm;
    }

    public World getWorld() {
        return world;
    }

    /** True when the world turns to storm. */
    public boolean toWeatherState() {
        return storm;
    }
}
