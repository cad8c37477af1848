package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API and the Minecraft server. It loads the plug-in that
 * plugin.yml names, enables it, passes typed lines for one player and the console, moves the
 * player between worlds, advances the scheduler's clock and disables the plug-in. Not shipped in
 * the plug-in jar.
 */
public class Server
{

    final Map<String, World> worlds = new HashMap<String, World>();
    final CommandSender console;
    private final Player player;
    private final PrintStream out;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private Map<String, Object> description;
    private JavaPlugin plugin;

    public Server(PrintStream out)
    {
        this.out = out;
        console = new CommandSender("CONSOLE", out);
        worlds.put("world", new World("world"));
        player = new Player("Player", out, worlds.get("world"));
        player.getWorld().getPlayers().add(player);
        // Each new Server replaces the static one, so tests can build one per run;
        // Bukkit.setServer throws once a server has been set.
        Bukkit.server = this;
    }

    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }

    public void start() throws Exception
    {
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml"))
        {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File("plugins", (String) description.get("name")));
        plugin.onEnable();
    }

    public void stop()
    {
        // Only onDisable runs. The plug-in's tasks stay in the scheduler, whereas Bukkit cancels a
        // disabled plug-in's tasks.
        plugin.onDisable();
    }

    /**
     * One typed line: "/cmd ...", "console /cmd ...", "op", "deop", "world NAME", "look X Y Z",
     * "break X Y Z", "blocks" or "wait TICKS". An exception is printed and the server goes on.
     */
    public void run(String line)
    {
        String[] words = line.trim().split(" +");
        try
        {
            if (words[0].equals("console"))
            {
                command(console, Arrays.copyOfRange(words, 1, words.length));
            } else if (words[0].startsWith("/"))
            {
                command(player, words);
            } else if (words[0].equals("op") || words[0].equals("deop"))
            {
                player.op = words[0].equals("op");
            } else if (words[0].equals("world"))
            {
                player.getWorld().getPlayers().remove(player);
                player.world = worlds.computeIfAbsent(words[1], World::new);
                player.getWorld().getPlayers().add(player);
            } else if (words[0].equals("look"))
            {
                player.target = blockAt(words);
                out.println(player.target.getType());
            } else if (words[0].equals("break"))
            {
                blockAt(words).setType(Material.AIR);
            } else if (words[0].equals("blocks"))
            {
                Map<Material, Integer> counts = new EnumMap<Material, Integer>(Material.class);
                for (Block block : player.getWorld().blocks.values())
                {
                    if (block.getType() != Material.AIR)
                    {
                        counts.merge(block.getType(), 1, Integer::sum);
                    }
                }
                out.println(counts);
            } else if (words[0].equals("wait"))
            {
                scheduler.advance(Long.parseLong(words[1]));
            } else
            {
                out.println("Unknown command");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Block blockAt(String[] words)
    {
        return player.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void command(CommandSender sender, String[] words)
    {
        String label = words[0].substring(1);
        // Only command names in plugin.yml match, not their aliases. The result of onCommand is
        // ignored, whereas Bukkit sends the command's usage text when it returns false.
        if (((Map<?, ?>) description.get("commands")).containsKey(label))
        {
            plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
        } else
        {
            sender.sendMessage("Unknown command");
        }
    }

    /**
     * Reads lines from standard input until "stop" or its end, then disables the plug-in.
     */
    public static void main(String[] args) throws Exception
    {
        Server server = new Server(System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop"))
        {
            server.run(line);
        }
        server.stop();
    }
}
