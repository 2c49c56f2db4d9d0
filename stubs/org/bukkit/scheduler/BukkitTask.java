// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.scheduler;

/** A repeating task, run by the scheduler until cancelled. */
public class BukkitTask {

    final Runnable task;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable task, long nextRun, long period) {
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
