package norratia.la.minefeeder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in through the stand-in server, as a user does, in the tests' server folder.
 */
class LaMineFeederTest
{

    private static final File CONFIG = new File("plugins/LaMineFeeder/config.yml");
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void newServer() throws IOException
    {
        // Files.walk lists a folder before its contents, so the reversed order deletes children
        // first; File.delete fails on a folder that is not empty.
        if (new File("plugins").exists())
        {
            try (Stream<Path> paths = Files.walk(new File("plugins").toPath()))
            {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // These managers are static and outlive a test, so fresh ones stop mines and generation
        // types leaking into the next test.
        LaMineFeeder.mineManager = new MineManager();
        LaMineFeeder.genConfig = new GenerationConfig();
        // A new Server also rebinds Bukkit's static server, so Bukkit.getWorld in type() reads
        // this test's worlds.
        server = new Server(new PrintStream(output, true));
    }

    private String run(String... lines)
    {
        // Only the output of these lines is returned, so replies from earlier lines never reach an
        // assertion.
        output.reset();
        for (String line : lines)
        {
            server.run(line);
        }
        return output.toString();
    }

    private void writeConfig(String text) throws IOException
    {
        // Written before start, so the file already exists when the plug-in enables.
        CONFIG.getParentFile().mkdirs();
        Files.writeString(CONFIG.toPath(), text);
    }

    /** Creates mine NAME of TYPE from (0, 10, 0) to (4, 14, 4). */
    private String create(String name, String type)
    {
        // op comes first because /mine needs permission. Each look sets the block that the next
        // /mine 1 or /mine 2 reads.
        return run("op", "look 0 10 0", "/mine 1", "look 4 14 4", "/mine 2", "/mine create " + name + " " + type);
    }

    private Material type(int x, int y, int z)
    {
        // Reads from "world" whatever world the player is in, so a refill can be checked from the
        // nether.
        return Bukkit.getWorld("world").getBlockAt(x, y, z).getType();
    }

    private void breakAll()
    {
        // Sets all 125 blocks of create's cuboid to AIR; each run resets the output, so nothing
        // from these lines is kept.
        for (int x = 0; x < 5; x++)
        {
            for (int y = 10; y < 15; y++)
            {
                for (int z = 0; z < 5; z++)
                {
                    run("break " + x + " " + y + " " + z);
                }
            }
        }
    }

    @Test
    void enableWritesTheBundledConfigAndReadsItsTypes() throws Exception
    {
        server.start();
        assertTrue(Files.readString(CONFIG.toPath()).contains("COAL_ORE: 1000"));
        // Dimensions count blocks inclusively: 4 - 0 + 1 = 5 on each axis.
        assertTrue(create("a", "iron").contains("\"a\" of dimensions (5, 5, 5) created at (0, 10, 0)"));
        // Thresholds are read in the config's order: each material gets its share.
        assertTrue(run("blocks").matches("\\{STONE=\\d+, IRON_ORE=\\d+, COAL_ORE=\\d+}\n"));
    }

    @Test
    void mineAloneListsTheSubcommands() throws Exception
    {
        server.start();
        assertEquals("Player: /mine subcommands: \"1\", \"2\", \"create\", \"regen\", \"del\"\n", run("op", "/mine"));
    }

    @Test
    void cornersComeFromTheLookedAtBlocks() throws Exception
    {
        server.start();
        // look also prints the block's type, so contains is used rather than equals.
        assertTrue(run("op", "look 1 2 3", "/mine 1").contains("Selection 1 has been set to (1, 2, 3)."));
        assertTrue(run("look -4 5 6", "/mine 2").contains("Selection 2 has been set to (-4, 5, 6)."));
    }

    @Test
    void createFillsTheCuboidBetweenTheCornersInEitherDirection() throws Exception
    {
        server.start();
        // Made from another world, the mine fills the first corner's world.
        String reply = run("op", "look 4 10 4", "/mine 1", "look 2 12 2", "/mine 2", "world nether", "/mine create a coal", "world world", "blocks");
        // Going from high to low corners, x and z give 2 - 4 = -2, widened by one block away from
        // zero to -3; y gives 12 - 10 + 1 = 3. The first corner stays the origin.
        assertTrue(reply.contains("\"a\" of dimensions (-3, 3, -3) created at (4, 10, 4)"));
        for (int x = 2; x <= 4; x++)
        {
            for (int y = 10; y <= 12; y++)
            {
                for (int z = 2; z <= 4; z++)
                {
                    assertTrue(type(x, y, z) == Material.STONE || type(x, y, z) == Material.COAL_ORE);
                }
            }
        }
        // Nothing outside the cuboid: the 27 blocks are all that the world holds.
        String counts = reply.substring(reply.indexOf('{'));
        // Strips braces and spaces from a reply such as {STONE=20, COAL_ORE=7} and sums the
        // numbers after each "="; 3 * 3 * 3 = 27.
        assertEquals(27, Stream.of(counts.replaceAll("[{}\\s]", "").split(",")).mapToInt(count -> Integer.parseInt(count.split("=")[1])).sum());
    }

    @Test
    void listShowsEachMineWithItsOrigin() throws Exception
    {
        server.start();
        create("a", "coal");
        // Only corner 1 moves; corner 2 is still (4, 14, 4) from create.
        String list = run("look 7 8 9", "/mine 1", "/mine create b coal", "/mine list");
        assertTrue(list.contains("Mine \"a\" at (0, 10, 0)"));
        assertTrue(list.contains("Mine \"b\" at (7, 8, 9)"));
    }

    @Test
    void regenRefillsAMinedOutMineAndTellsThePlayers() throws Exception
    {
        server.start();
        create("a", "coal");
        breakAll();
        assertTrue(run("/mine regen a").contains("Player: Mine \"a\" has been resetted manually."));
        assertTrue(type(2, 12, 2) != Material.AIR);
        // From another world, the mine's own world is refilled.
        breakAll();
        // The player is now in the nether, a world other than the mine's.
        run("world nether", "/mine regen a");
        assertTrue(type(2, 12, 2) != Material.AIR);
        // blocks counts the player's world, so an empty map means the refill went to "world" and
        // not to the nether.
        assertEquals("{}\n", run("blocks"));
    }

    @Test
    void delAndDeleteEmptyTheMineAndDropIt() throws Exception
    {
        server.start();
        create("a", "coal");
        breakAll();
        // "wait 0" runs tasks due at the current tick without moving the clock. Mine "b" lies
        // apart from "a".
        run("wait 0", "look 10 10 10", "/mine 1", "look 11 11 11", "/mine 2", "/mine create b coal");
        assertTrue(run("/mine del a").contains("Deleted mine \"a\""));
        assertTrue(run("/mine delete b").contains("Deleted mine \"b\""));
        // Both cuboids are emptied, and /mine list prints nothing once no mine is left.
        assertEquals("{}\n", run("blocks", "/mine list"));
        // "a" was queued at tick 0; its reset leaves the deleted mine alone.
        assertEquals("{}\n", run("wait 3600", "blocks"));
    }

    @Test
    void minesComeBackFromMinesBinAfterARestart() throws Exception
    {
        server.start();
        create("a", "coal");
        server.stop();
        // Dropping the in-memory mines shows that the list is read back from disk; the plugins
        // folder is kept across the restart.
        LaMineFeeder.mineManager = new MineManager();
        server = new Server(new PrintStream(output, true));
        server.start();
        assertEquals("Player: Mine \"a\" at (0, 10, 0)\n", run("op", "/mine list"));
    }

    @Test
    void periodicCheckWarnsThenRefillsAMinedOutMine() throws Exception
    {
        server.start();
        create("a", "coal");
        // The clock is now 1, and a full mine draws no message.
        assertEquals("", run("wait 1"));
        breakAll();
        // The clock goes from 1 to 6001, and the 3-minute warning falls within that span.
        assertTrue(run("wait 6000").contains("Mine \"a\" will be resetted in 3 minutes, move away."));
        // The 1-minute warning comes 2400 ticks after the 3-minute one. 6001 + 2398 = 8399 is one
        // tick short, so the first warning fell at 6000 and the next falls at 8400.
        assertEquals("", run("wait 2398"));
        assertTrue(run("wait 1").contains("Mine \"a\" will be resetted in 1 minute, move away ASAP."));
        // Warnings alone leave the mine empty.
        assertEquals(Material.AIR, type(2, 12, 2));
        // 8400 + 1199 = 9599, one tick before the refill that is due 1200 ticks after the last
        // warning.
        assertEquals("", run("wait 1199"));
        assertEquals("Player: The mines have been resetted!\n", run("wait 1"));
        assertTrue(type(2, 12, 2) != Material.AIR);
    }

    @Test
    void aConfigLackingAKeyReadsTheBundledValueAndAPendingMineIsNotQueuedTwice() throws Exception
    {
        // Only autocheck, regen percentage and a coal type are written.
        writeConfig("autocheck: 60\nregen percentage: 10\ngeneration:\n  coal:\n    STONE: 700\n    COAL_ORE: 1000\n");
        server.start();
        create("a", "coal");
        breakAll();
        // The tick-0 check queues the empty mine, and the manual regen then refills it at once.
        run("wait 0", "/mine regen a");
        breakAll();
        // Queued again at 1200, the manual regen having cleared the first queueing; then never
        // while pending.
        String log = run("wait 3600");
        // Splitting on the phrase gives one more piece than the number of times it occurs, because
        // text always follows its last occurrence.
        assertEquals(1, log.split("in 3 minutes").length - 1);
        assertTrue(log.contains("Player: The mines have been resetted!\n"));
    }

    @Test
    void eachTypeTakesOnlyItsOwnSectionAndAFreshMineHoldsEveryShare() throws Exception
    {
        writeConfig("regen percentage: 30\ngeneration:\n  coal:\n    STONE: 700\n    COAL_ORE: 1000\n  charcoal:\n    IRON_ORE: 1000\n");
        server.start();
        create("a", "coal");
        // The name "charcoal" contains "coal", so a type matched by substring would pick up
        // IRON_ORE.
        assertFalse(run("blocks").contains("IRON_ORE"));
        // At 30%, each material of a freshly filled iron mine is above its share's target.
        run("/mine del a");
        // iron is not written in this config, yet the type still resolves.
        create("b", "iron");
        // No output from the tick-0 check means the fresh mine was not queued.
        assertEquals("", run("wait 0"));
    }

    @Test
    void errorMessages() throws Exception
    {
        // NOPE names no Material, so Material.getMaterial gives null for it.
        writeConfig("generation:\n  bad:\n    NOPE: 1000\n");
        server.start();
        // console sends the command as the console sender, which is not a Player.
        assertEquals("CONSOLE: You have to be a player to use this command.\n", run("console /mine list"));
        // The player is not op after newServer, so hasPermission is false.
        assertEquals("Player: You do not have permissions!\n", run("/mine"));
        // Only corner 1 has been set.
        assertTrue(run("op", "/mine 1", "/mine create a coal").endsWith("Player: You didn't select boundaries!\n"));
        assertTrue(run("/mine 2", "/mine create a").endsWith("Player: Not enough arguments! Missing mine name or type.\n"));
        assertTrue(run("/mine create a nope").endsWith("Type error: nope\nPlayer: Error with generation type!\n"));
        assertTrue(run("/mine create a bad").endsWith("Material error: NOPE\nPlayer: Error with generation type!\n"));
        // /mine list prints nothing when there are no mines, so only the regen error remains.
        assertEquals("Player: There's no mine with that name!\n", run("/mine list", "/mine regen a"));
        assertEquals("Player: There's no mine by that name!\n", run("/mine del a"));
        // regen and delete with no name give the same line.
        assertEquals("Player: Not enough arguments! Missing mine name.\n".repeat(2), run("/mine regen", "/mine delete"));
    }
}
