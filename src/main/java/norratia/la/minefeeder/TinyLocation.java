package norratia.la.minefeeder;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A Serializable copy of a Location. The world is kept by name and found again through Bukkit.
 */
public class TinyLocation implements Serializable
{

    private static final long serialVersionUID = 1L;
    private String world;
    private int x, y, z;

    public TinyLocation(Location location)
    {
        world = location.getWorld().getName();
        x = location.getBlockX();
        y = location.getBlockY();
        z = location.getBlockZ();
    }

    public Location toLocation()
    {
        return new Location(Bukkit.getWorld(world), x, y, z);
    }
}
