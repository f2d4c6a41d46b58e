/* A stand-in for the Bukkit API, not the real one: does nothing until a plug-in overrides it. */
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
    public void onPlayerJoin(PlayerJoinEvent event) {
    }
}
