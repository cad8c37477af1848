package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: a world that keeps every block it was asked for; any other
 * position is AIR.
 */
public class World
{

    final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
    private final List<Player> players = new ArrayList<Player>();
    private final String name;

    World(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Block getBlockAt(int x, int y, int z)
    {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
    }

    public List<Player> getPlayers()
    {
        return players;
    }
}
