/* A stand-in for the Bukkit API, not the real one: a player joined the server. */
package org.bukkit.event.player;

import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, this event carries no player or join message.
 */
public class PlayerJoinEvent extends Event {
    public PlayerJoinEvent() {
        super(Type.PLAYER_JOIN);
    }
}
