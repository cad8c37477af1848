package org.bukkit;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: the static door to the one stand-in server.
 */
public final class Bukkit
{

    static Server server;

    public static void broadcastMessage(String message)
    {
        for (World world : server.worlds.values())
        {
            for (Player player : world.getPlayers())
            {
                player.sendMessage(message);
            }
        }
        server.console.sendMessage(message);
    }

    public static World getWorld(String name)
    {
        return server.worlds.get(name);
    }
}
