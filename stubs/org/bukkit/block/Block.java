package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for the Bukkit server API: one block of a world.
 */
public class Block
{

    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getZ()
    {
        return z;
    }

    public Location getLocation()
    {
        return new Location(world, x, y, z);
    }

    public Material getType()
    {
        return type;
    }

    public void setType(Material type)
    {
        this.type = type;
    }

    @Deprecated
    public boolean setTypeId(int id)
    {
        // Ids outside the four stub Materials return false and change nothing, while Bukkit sets
        // any valid block id.
        for (Material material : Material.values())
        {
            if (material.getId() == id)
            {
                type = material;
                return true;
            }
        }
        return false;
    }
}
