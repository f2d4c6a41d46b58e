/*
 * A stand-in for the Bukkit API, not the real one: hands each event to the listeners registered
 * for its type. A listener that throws is logged and the others still get the event.
 */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.weather.WeatherListener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldListener;

public class PluginManager {
    private final Map<Event.Type, List<Listener>> listeners = new EnumMap<>(Event.Type.class);

    /**
     * The priority and plugin are ignored, so listeners run in the order they registered; Bukkit
     * orders them by priority.
     */
    public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
        listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
    }

    public void callEvent(Event event) {
        for (Listener listener : listeners.getOrDefault(event.getType(), List.of()))
            try {
                switch (event.getType()) {
                    case PLAYER_JOIN -> ((PlayerListener) listener).onPlayerJoin((PlayerJoinEvent) event);
                    case BLOCK_PLACE -> ((BlockListener) listener).onBlockPlace((BlockPlaceEvent) event);
                    case BLOCK_BREAK -> ((BlockListener) listener).onBlockBreak((BlockBreakEvent) event);
                    case CHUNK_LOAD -> ((WorldListener) listener).onChunkLoad((ChunkLoadEvent) event);
                    case WEATHER_CHANGE -> ((WeatherListener) listener).onWeatherChange((WeatherChangeEvent) event);
                }
            } catch (RuntimeException e) {
                Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + event.getType(), e);
            }
    }

    /** Forgets every listener, as when the plug-ins are disabled. */
    public void clearListeners() {
        listeners.clear();
    }
}
