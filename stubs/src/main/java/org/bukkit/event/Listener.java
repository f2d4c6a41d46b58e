/* A stand-in for the Bukkit API, not the real one: what the plug-in manager hands events to. */
package org.bukkit.event;

public interface Listener {
}
