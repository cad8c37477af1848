package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server API: tasks run when the stand-in server advances the clock,
 * each when it falls due, in order. Ticks are 20 a second.
 */
public class BukkitScheduler
{

    private final List<Task> tasks = new ArrayList<Task>();
    private long clock;

    public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period)
    {
        tasks.add(new Task(runnable, clock + delay, Math.max(period, 1)));
    }

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay)
    {
        tasks.add(new Task(runnable, clock + delay, 0));
    }

    public void advance(long ticks)
    {
        // Ticks pass only through this call, not in real time. Tasks due by the end run at once,
        // earliest first, and a repeating task runs again for each period that fits.
        long end = clock + ticks;
        while (true)
        {
            Task next = null;
            for (Task task : tasks)
            {
                if (task.due <= end && (next == null || task.due < next.due))
                {
                    next = task;
                }
            }
            if (next == null)
            {
                break;
            }
            clock = next.due;
            if (next.period > 0)
            {
                next.due += next.period;
            } else
            {
                tasks.remove(next);
            }
            try
            {
                next.runnable.run();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        clock = end;
    }

    private static class Task
    {

        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period)
        {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
