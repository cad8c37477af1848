/*
 * Fills a mine's cuboid with blocks drawn at random from its type's table. Each block gets a roll
 * from 0 to 999, and the first threshold that exceeds the roll, in the order getKeys returns them,
 * picks the material. The walk mirrors each axis flagged by setSize, matching the level check and
 * delete. It broadcasts the bad name and returns false when the type is missing or a drawn
 * material name is unknown.
 */
package norratia.la.minefeeder;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class MineralCuboidGenerator
{

    /**
     * Bukkit marks setTypeId and getId as deprecated.
     */
    @SuppressWarnings("deprecation")
    public static boolean generate(World targetWorld, MineralCuboid cuboid, String type)
    {
        Random rand = new Random();
        Location targetLocation = cuboid.getStartingLocation();
        // An unknown type is reported before any block changes.
        if (LaMineFeeder.genConfig.genTypes.containsKey(type))
        {
            BidirectionalMap<Integer, String> generationData = LaMineFeeder.genConfig.genTypes.get(type);
            List<Integer> keys = generationData.getKeys();
            for (int x = 0; x < cuboid.width; x++)
            {
                for (int y = 0; y < cuboid.height; y++)
                {
                    for (int z = 0; z < cuboid.depth; z++)
                    {
                        // One roll is drawn per block. With keys 500 then 1000, rolls 0 to 499
                        // pick the first material and 500 to 999 the second; a roll at or above
                        // every key leaves the block as it was.
                        int randomNum = rand.nextInt(1000);
                        int offsetX = x;
                        int offsetY = y;
                        int offsetZ = z;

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

                        Block currentBlock = targetWorld.getBlockAt(targetLocation.getBlockX() + offsetX, targetLocation.getBlockY() + offsetY, targetLocation.getBlockZ() + offsetZ);

                        for (int i = 0; i < keys.size(); i++)
                        {
                            if (randomNum < keys.get(i))
                            {
                                // A bad name is caught only when a roll selects it, and returning
                                // here leaves the blocks already set in place.
                                if (Material.getMaterial(generationData.get(keys.get(i))) == null)
                                {
                                    Bukkit.broadcastMessage("Material error: " + generationData.get(keys.get(i)));
                                    return false;
                                }
                                Material currentMat = Material.getMaterial(generationData.get(keys.get(i)));
                                currentBlock.setTypeId(currentMat.getId());
                                break;
                            }
                        }
                    }
                }

            }
            return true;
        } else
        {
            Bukkit.broadcastMessage("Type error: " + type);
            return false;
        }
    }
}
