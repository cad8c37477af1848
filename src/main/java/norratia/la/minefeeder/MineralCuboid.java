/*
 * Serializable record of one mine: its block count along each axis, a flag per axis telling
 * whether it extends toward lower coordinates, the start corner and the generation type name.
 * setSize turns signed sizes into counts plus flags, and those flags drive the same mirrored block
 * walk here, in the generator and in delete. hasMinimumPercentage reads the type's table from
 * LaMineFeeder.genConfig to judge whether the mine still holds enough of each material.
 */
package norratia.la.minefeeder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class MineralCuboid implements Serializable
{

    /**
     * Mines saved in mines.bin deserialize only while this value and the field layout stay
     * compatible.
     */
    private static final long serialVersionUID = 6424024141646111742L;
    /**
     * These are non-negative block counts once setSize has run.
     */
    public int width, height, depth;
    public boolean revX, revY, revZ;
    private TinyLocation startingLocation;
    private String type;

    /**
     * A negative size sets that axis's reverse flag and keeps its magnitude, so setSize(-3, 2, 1)
     * stores width 3 with revX true. The flags are reset first, so a second call doesn't keep old
     * ones.
     */
    public void setSize(int theWidth, int theHeight, int theDepth)
    {
        width = theWidth;
        height = theHeight;
        depth = theDepth;
        revX = false;
        revY = false;
        revZ = false;

        if (width < 0)
        {
            revX = true;
            width = Math.abs(width);
        }

        if (height < 0)
        {
            revY = true;
            height = Math.abs(height);
        }

        if (depth < 0)
        {
            revZ = true;
            depth = Math.abs(depth);
        }

    }

    public String getType()
    {
        return type;
    }

    public void setType(String mineType)
    {
        type = mineType;
    }

    public Location getStartingLocation()
    {
        return this.startingLocation.toLocation();
    }

    public void setStartingLocation(Location startingBlockLocation)
    {
        this.startingLocation = new TinyLocation(startingBlockLocation);
    }

    // Check level.
    public boolean hasMinimumPercentage(int percentage)
    {
        // Compares each configured material's block count with its target: percentage/100 × volume
        // × share/1000, the share being its key less the key before it, as the generator draws
        // them. For example, 10% of a 100-block mine with keys 500 then 1000 needs 5 blocks of
        // each.
        HashMap<String, Float> targetVolumes = new HashMap<String, Float>();
        HashMap<String, Float> currentVolumes = new HashMap<String, Float>();

        // The mine's type must be a key of genTypes; otherwise genData is null and the call below
        // throws.
        BidirectionalMap<Integer, String> genData = LaMineFeeder.genConfig.genTypes.get(this.type);

        int totalVolume = this.width * this.height * this.depth;

        // Populate the maps.
        List<String> materials = genData.getValues();
        int previousThreshold = 0;
        for (int i = 0; i < materials.size(); i++)
        {
            // Only configured materials get a counter, and the null check in the count loop uses
            // that to ignore every other block type.
            currentVolumes.put(materials.get(i), 0F);
            int threshold = genData.getKey(materials.get(i));
            // percentage / 100F forces float math, so a percentage of 10 gives 0.1 rather than the
            // integer 0.
            targetVolumes.put(materials.get(i), (percentage / 100F) * totalVolume * (threshold - previousThreshold) / 1000F);
            previousThreshold = threshold;
        }

        // Count the blocks of each configured material.

        for (int x = 0; x < this.width; x++)
        {
            for (int y = 0; y < this.height; y++)
            {
                for (int z = 0; z < this.depth; z++)
                {
                    int offsetX = x;
                    int offsetY = y;
                    int offsetZ = z;

                    if (this.revX)
                    {
                        offsetX = x * -1;
                    }
                    if (this.revY)
                    {
                        offsetY = y * -1;
                    }
                    if (this.revZ)
                    {
                        offsetZ = z * -1;
                    }

                    Location targetLocation = this.startingLocation.toLocation();
                    Block currentBlock = targetLocation.getWorld().getBlockAt(targetLocation.getBlockX() + offsetX, targetLocation.getBlockY() + offsetY, targetLocation.getBlockZ() + offsetZ);
                    // A block counts only when its Material's name equals a configured material
                    // string exactly.
                    if (currentVolumes.get(currentBlock.getType().toString()) != null)
                    {
                        currentVolumes.put(currentBlock.getType().toString(), currentVolumes.get(currentBlock.getType().toString()) + 1F);
                    }
                }
            }

        }
        for (int i = 0; i < materials.size(); i++)
        {
            // Fails on the first material under its target; a type with no materials has no
            // targets and passes.
            if (currentVolumes.get(materials.get(i)) < targetVolumes.get(materials.get(i)))
            {
                return false;
            }
        }
        return true;
    }
}
