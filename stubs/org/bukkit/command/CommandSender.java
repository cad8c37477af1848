package org.bukkit.command;

import java.io.PrintStream;

/**
 * Stand-in for the Bukkit server API: prints each message with the receiver's name, its colour
 * codes left out.
 */
public class CommandSender
{

    private final String name;
    private final PrintStream out;

    public CommandSender(String name, PrintStream out)
    {
        this.name = name;
        this.out = out;
    }

    public void sendMessage(String message)
    {
        out.println(name + ": " + message.replaceAll("\u00A7.", ""));
    }
}
