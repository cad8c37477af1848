/*
 * Plugin entry point that runs the mine workflow. On enable it loads the saved mines and settings,
 * then runs a repeating check that schedules a warned, delayed reset for any mine whose blocks
 * fall below the configured level; on disable it saves the mines. The /mine command lets a player
 * with mine.admin mark two corners, create a mine from them, and regenerate, delete or list mines.
 * Both paths run on the main thread and share the static mineManager and genConfig with the other
 * classes. resetMines ties the two paths together by marking the mines whose reset is already
 * scheduled.
 */
package norratia.la.minefeeder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LaMineFeeder extends JavaPlugin
{

    /**
     * Set in onEnable; GenerationConfig and the scheduled tasks reach the plugin through it, so it
     * is null until the plugin is enabled.
     */
    public static LaMineFeeder instance;
    /**
     * Names of mines with a reset pending. The check adds a name before scheduling, and the reset
     * task, a manual regen and a delete remove it; the check skips any listed name.
     */
    private List<String> resetMines;
    public static MineManager mineManager = new MineManager();
    public static GenerationConfig genConfig = new GenerationConfig();

    public LaMineFeeder()
    {
        resetMines = new ArrayList<String>();
    }

    /**
     * The corner selections are fields of the plugin, so every player using the command shares
     * them, and they persist between commands until overwritten. Both start null, which create
     * rejects.
     */
    private TinyLocation sel1 = null;
    private TinyLocation sel2 = null;

    @Override
    public void onEnable()
    {
        // Must come first: loadConfigs below reads the config through this field.
        instance = this;
        // Load resource file
        if (FileIO.checkFileCreate("/LaMineFeeder/", "mines.bin"))
        {
            // Saved mines are loaded only when checkFileCreate reports true; otherwise
            // resourceList keeps its empty table.
            mineManager.loadData();
        }
        // Load config file
        genConfig.loadConfigs();

        //Load metrics
        try
        {
            // Any exception from creating or starting metrics is caught and printed, so enabling
            // continues on to the mine check below.
            MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        } catch (Exception e)
        {
            // Failed to start Metrics
            e.printStackTrace();
        }

        // Converts seconds to ticks at 20 ticks per second. The default autocheck of 300 gives
        // 6000 ticks, so the check runs every five minutes, the first time with no delay.
        long checkdelay = genConfig.autocheck * 20L;
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
        {

            // Runs on the main thread, like the commands. The sync tasks scheduled below warn at
            // 2400 ticks (two minutes) and change the blocks at 3600 ticks (three minutes).
            @Override
            public void run()
            {
                // The loop reads the manager's own table through this reference and only schedules
                // work, so it never adds or removes mines while iterating.
                Hashtable<String, MineralCuboid> mines = mineManager.resourceList;
                Set<String> keys = mines.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext())
                {
                    final String currentKey = it.next();
                    // A mine qualifies when it has no pending reset and hasMinimumPercentage finds
                    // some configured material below its share of regenPercentage.
                    if (!resetMines.contains(currentKey) && !mines.get(currentKey).hasMinimumPercentage(genConfig.regenPercentage))
                    {
                        // Captured together with its name so the delayed tasks can test by
                        // identity that the same object is still stored. A mine deleted and then
                        // recreated under that name is a different object and is skipped.
                        final MineralCuboid currentCuboid = mineManager.getMineData(currentKey);
                        List<Player> players = currentCuboid.getStartingLocation().getWorld().getPlayers();
                        for (int i = 0; i < players.size(); i++)
                        {
                            players.get(i).sendMessage("\u00A77" + "Mine \"" + currentKey + "\" will be resetted in 3 minutes, move away.");
                        }
                        // Marked before the tasks are scheduled, so a check that comes before the
                        // reset passes this mine over.
                        resetMines.add(currentKey);
                        // ONE MINUTE WARNING.
                        getServer().getScheduler().scheduleSyncDelayedTask(LaMineFeeder.instance, new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // A mine deleted meanwhile is left alone.
                                if (mineManager.getMineData(currentKey) == currentCuboid)
                                {
                                    List<Player> players = currentCuboid.getStartingLocation().getWorld().getPlayers();
                                    for (int i = 0; i < players.size(); i++)
                                    {
                                        players.get(i).sendMessage("\u00A77" + "Mine \"" + currentKey + "\" will be resetted in 1 minute, move away ASAP.");
                                    }
                                }
                            }
                        }, 2400);
                        // ACTUAL RESET.
                        getServer().getScheduler().scheduleSyncDelayedTask(LaMineFeeder.instance, new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // A mine deleted meanwhile is left alone. The reset message goes to
                                // every player in the mine's world, not only those near the mine.
                                if (mineManager.getMineData(currentKey) == currentCuboid && MineralCuboidGenerator.generate(currentCuboid.getStartingLocation().getWorld(), currentCuboid, currentCuboid.getType()))
                                {
                                    List<Player> players = currentCuboid.getStartingLocation().getWorld().getPlayers();
                                    for (int i = 0; i < players.size(); i++)
                                    {
                                        players.get(i).sendMessage("\u00A77" + genConfig.regenMessage);
                                    }
                                }
                                // Runs even when the mine was deleted or generation failed, so the
                                // name is freed in every case and a later check can schedule
                                // again.
                                resetMines.remove(currentKey);
                            }
                        }, 3600);

                    }
                }
            }
        }, 0, checkdelay);
    }

    @Override
    public void onDisable()
    {
        // Persists the whole mine table on shutdown.
        mineManager.saveData();
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args)
    {
        // Non-player senders, such as the console, only get an error.
        if (commandSender instanceof Player)
        {
            Player senderPlayer = (Player) commandSender;
            // Every subcommand requires mine.admin; without it the player only gets a refusal.
            if (senderPlayer.hasPermission("mine.admin"))
            {
                if (args.length == 0)
                {
                    senderPlayer.sendMessage("/mine subcommands: \"1\", \"2\", \"create\", \"regen\", \"del\"");
                    return true;
                }

                // Subcommands are matched case-insensitively by separate ifs. An unknown
                // subcommand matches none of them and returns true with no message.
                if (args[0].equalsIgnoreCase("1"))
                {
                    // Takes the block the player is looking at, searching up to 100 blocks away,
                    // as the first corner.
                    Block targetBlock = senderPlayer.getTargetBlock(null, 100);
                    sel1 = new TinyLocation(targetBlock.getLocation());
                    senderPlayer.sendMessage("Selection 1 has been set to (" + "\u00A7a" + targetBlock.getX() + "\u00A7f" + ", " + "\u00A7a" + targetBlock.getY() + "\u00A7f" + ", " + "\u00A7a" + targetBlock.getZ() + "\u00A7f).");
                }

                // Works like "1" but sets the second corner, which only fixes the size and
                // direction; the mine is anchored at corner 1.
                if (args[0].equalsIgnoreCase("2"))
                {
                    Block targetBlock = senderPlayer.getTargetBlock(null, 100);
                    sel2 = new TinyLocation(targetBlock.getLocation());
                    senderPlayer.sendMessage("Selection 2 has been set to (" + "\u00A7a" + targetBlock.getX() + "\u00A7f" + ", " + "\u00A7a" + targetBlock.getY() + "\u00A7f" + ", " + "\u00A7a" + targetBlock.getZ() + "\u00A7f).");
                }

                if (args[0].equalsIgnoreCase("create"))
                {
                    if (sel1 == null || sel2 == null)
                    {
                        senderPlayer.sendMessage("\u00A74" + "You didn't select boundaries!");
                        return true;
                    }
                    // args[1] is the mine name and args[2] the generation type name, which must be
                    // a key of genConfig.genTypes for generation to succeed.
                    if (args.length < 3)
                    {
                        senderPlayer.sendMessage("\u00A74" + "Not enough arguments! Missing mine name or type.");
                        return true;
                    }
                    // These are signed differences between the corners. The steps below widen each
                    // one by one away from zero so both corner blocks are counted. For example, x
                    // 10 to 12 gives 2, then 3 blocks; x 10 to 8 gives -2, then -3; equal x gives
                    // 1.
                    int width = sel2.toLocation().getBlockX() - sel1.toLocation().getBlockX();
                    int height = sel2.toLocation().getBlockY() - sel1.toLocation().getBlockY();
                    int depth = sel2.toLocation().getBlockZ() - sel1.toLocation().getBlockZ();
                    if (width < 0)
                    {
                        width--;
                    } else
                    {
                        width++;
                    }
                    if (height < 0)
                    {
                        height--;
                    } else
                    {
                        height++;
                    }
                    if (depth < 0)
                    {
                        depth--;
                    } else
                    {
                        depth++;
                    }
                    String mineName = args[1];
                    String type = args[2];

                    MineralCuboid cuboid = new MineralCuboid();
                    // The signed sizes go to setSize, which keeps each sign as a direction flag.
                    // Corner 1 is the start, so the mine runs from corner 1 toward corner 2.
                    cuboid.setSize(width, height, depth);
                    cuboid.setStartingLocation(sel1.toLocation());
                    cuboid.setType(type);

                    // Blocks go into the first corner's world. The mine is stored only after
                    // generation succeeds, and addMine keeps any existing mine of the same name.
                    if (MineralCuboidGenerator.generate(cuboid.getStartingLocation().getWorld(), cuboid, type))
                    {
                        senderPlayer.sendMessage("\"" + mineName + "\"" + " of dimensions " + "(" + "\u00A7a" + width + "\u00A7f" + ", " + "\u00A7a" + height + "\u00A7f" + ", " + "\u00A7a" + depth + "\u00A7f)" + " created at " + "(" + "\u00A7a" + sel1.toLocation().getBlockX() + "\u00A7f" + ", " + "\u00A7a" + sel1.toLocation().getBlockY() + "\u00A7f" + ", " + "\u00A7a" + sel1.toLocation().getBlockZ() + "\u00A7f)");
                        mineManager.addMine(mineName, cuboid);
                    } else
                    {
                        // Generation returns false for an unknown type or an unknown material
                        // name; in the material case some blocks may already be placed.
                        senderPlayer.sendMessage("\u00A74" + "Error with generation type!");
                    }
                }

                if (args[0].equalsIgnoreCase("regen"))
                {
                    String mineName;
                    if (args.length > 1)
                    {
                        mineName = args[1];
                    } else
                    {
                        senderPlayer.sendMessage("\u00A74" + "Not enough arguments! Missing mine name.");
                        return true;
                    }
                    if (mineManager.isMine(mineName))
                    {
                        MineralCuboid currentCuboid = mineManager.getMineData(mineName);
                        // Regenerates at once with the stored type, in the start corner's world,
                        // and tells every player in that world.
                        if (MineralCuboidGenerator.generate(currentCuboid.getStartingLocation().getWorld(), currentCuboid, currentCuboid.getType()))
                        {
                            List<Player> players = currentCuboid.getStartingLocation().getWorld().getPlayers();
                            for (int i = 0; i < players.size(); i++)
                            {
                                players.get(i).sendMessage("\u00A77" + "Mine \"" + mineName + "\" has been resetted manually.");
                            }
                            // Clears any pending mark so the next check can judge the freshly
                            // filled mine again. Tasks already scheduled for this mine still run
                            // and pass their identity test.
                            resetMines.remove(mineName);
                        } else
                        {
                            senderPlayer.sendMessage("\u00A74" + "Error with generation type!");
                        }
                    } else
                    {
                        senderPlayer.sendMessage("\u00A74" + "There's no mine with that name!");
                    }
                }

                if (args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("del"))
                {
                    String mineName;
                    if (args.length > 1)
                    {
                        mineName = args[1];
                    } else
                    {
                        senderPlayer.sendMessage("\u00A74" + "Not enough arguments! Missing mine name.");
                        return true;
                    }
                    if (mineManager.isMine(mineName))
                    {
                        MineralCuboid cuboid = mineManager.getMineData(mineName);
                        // Clears the mine by setting every block of the cuboid to air. It walks
                        // the same mirrored offsets the generator uses, so the cleared blocks are
                        // the generated ones.
                        for (int x = 0; x < cuboid.width; x++)
                        {
                            for (int y = 0; y < cuboid.height; y++)
                            {
                                for (int z = 0; z < cuboid.depth; z++)
                                {
                                    int offsetX = x;
                                    int offsetY = y;
                                    int offsetZ = z;

                                    // A reversed axis steps toward lower coordinates: with revX
                                    // set and width 3 from x 10, blocks 10, 9 and 8 are cleared.
                                    if (cuboid.revX)
                                    {
                                        offsetX = x * -1;
                                    }
                                    if (cuboid.revY)
                                    {
                                        offsetY = y * -1;
                                    }
                                    if (cuboid.revZ)
                                    {
                                        offsetZ = z * -1;
                                    }

                                    Location targetLocation = cuboid.getStartingLocation();
                                    Block currentBlock = targetLocation.getWorld().getBlockAt(targetLocation.getBlockX() + offsetX, targetLocation.getBlockY() + offsetY, targetLocation.getBlockZ() + offsetZ);
                                    currentBlock.setType(Material.AIR);
                                }
                            }
                        }
                        // After removal getMineData returns null, so pending warning and reset
                        // tasks for this mine fail their identity test and do nothing beyond
                        // freeing the name.
                        mineManager.deleteMine(mineName);
                        senderPlayer.sendMessage("Deleted mine \"" + mineName + "\"");
                        resetMines.remove(mineName);
                    } else
                    {
                        senderPlayer.sendMessage("\u00A74" + "There's no mine by that name!");
                    }
                }
                // Prints each stored mine with its start corner, in the table's iteration order.
                if (args[0].equalsIgnoreCase("list"))
                {
                    Set<String> mines = mineManager.resourceList.keySet();
                    Iterator<String> it = mines.iterator();
                    while (it.hasNext())
                    {
                        String currentKey = it.next();
                        Location currentLocation = mineManager.resourceList.get(currentKey).getStartingLocation();
                        senderPlayer.sendMessage("Mine \"" + currentKey + "\"" + " at (" + "\u00A7a" + currentLocation.getBlockX() + "\u00A7f" + ", " + "\u00A7a" + currentLocation.getBlockY() + "\u00A7f" + ", " + "\u00A7a" + currentLocation.getBlockZ() + "\u00A7f)");
                    }
                    return true;
                }
            } else
            {
                senderPlayer.sendMessage("\u00A74" + "You do not have permissions!");
            }
        } else
        {
            commandSender.sendMessage("\u00A74" + "You have to be a player to use this command.");
        }
        // Always true, so Bukkit never prints the command's usage text.
        return true;
    }
}
