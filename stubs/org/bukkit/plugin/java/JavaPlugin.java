package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for the Bukkit server API: the base of a plug-in, with its data folder
 * plugins/NAME/ and its config.yml.
 */
public class JavaPlugin
{

    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /**
     * What the stand-in server's loader hands the plug-in.
     */
    public final void init(Server server, File dataFolder)
    {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }

    public Server getServer()
    {
        return server;
    }

    /**
     * Loaded once, with the bundled config.yml as its defaults.
     */
    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
        }
        return config;
    }

    public void saveDefaultConfig()
    {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists())
        {
            dataFolder.mkdirs();
            try
            {
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            } catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
    }
}
