/*
 * A stand-in for the Bukkit API, not the real one: runs each delayed task once, on the tick it is
 * due (a server ticks 20 times a second). A task that throws is logged.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(long dueTick, Runnable runnable) {
    }

    private final Map<Integer, Task> tasks = new TreeMap<>();
    private long currentTick;
    private int lastTaskId;

    /**
     * The plugin is ignored; Bukkit throws when it is null or disabled.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.put(++lastTaskId, new Task(currentTick + Math.max(1, delay), task));
        return lastTaskId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public void cancelAllTasks() {
        tasks.clear();
    }

    /** One tick: the tasks due now run, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Integer taskId : new ArrayList<>(tasks.keySet())) {
            Task task = tasks.get(taskId);
            if (task == null || task.dueTick() > currentTick)
                continue;
            tasks.remove(taskId);
            try {
                task.runnable().run();
            } catch (RuntimeException e) {
                Logger.getLogger("Minecraft").log(Level.SEVERE, "Task " + taskId + " failed", e);
            }
        }
    }
}
