// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks on server ticks. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task first after delay ticks, then every period ticks, until it is cancelled. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    /** Advances one tick and runs the tasks that are due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        tasks.removeIf(BukkitTask::isCancelled);
        for (BukkitTask scheduled : List.copyOf(tasks)) {
            if (!scheduled.isCancelled() && scheduled.nextRun <= currentTick) {
                scheduled.task.run();
                scheduled.nextRun += scheduled.period;
            }
        }
    }
}
