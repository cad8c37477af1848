package norratia.la.minefeeder;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the plug-in statistics client, whose statistics server cannot be reached here. It
 * sends nothing.
 */
public class MetricsLite
{

    public MetricsLite(JavaPlugin plugin)
    {
    }

    public void start()
    {
    }
}
