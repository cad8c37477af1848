package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit server API: a player who holds every permission while an operator,
 * and is in the world and looks at the block that the stand-in server last gave it.
 */
public class Player extends CommandSender
{

    public boolean op;
    public Block target;
    public World world;

    public Player(String name, PrintStream out, World world)
    {
        super(name, out);
        this.world = world;
        target = world.getBlockAt(0, 0, 0);
    }

    public World getWorld()
    {
        return world;
    }

    public boolean hasPermission(String permission)
    {
        return op;
    }

    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance)
    {
        return target;
    }
}
