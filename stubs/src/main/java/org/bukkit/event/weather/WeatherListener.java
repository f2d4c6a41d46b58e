/* A stand-in for the Bukkit API, not the real one: does nothing until a plug-in overrides it. */
package org.bukkit.event.weather;

import org.bukkit.event.Listener;

public class WeatherListener implements Listener {
    public void onWeatherChange(WeatherChangeEvent event) {
    }
}
