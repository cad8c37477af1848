package org.bukkit.command;

/**
 * Stand-in for the Bukkit server API: the command that a sender typed.
 */
public class Command
{
}
