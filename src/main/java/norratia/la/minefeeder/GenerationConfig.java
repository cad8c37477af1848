/*
 * Loads the plugin's settings from config.yml into public fields that other classes read: the
 * check interval, the regeneration threshold and message, and per-type tables that map a roll
 * threshold to a material name. loadConfigs must run after LaMineFeeder.instance is set, because
 * it reaches the config through that static field. After loading, genTypes is what the generator
 * and the level check look up by type name.
 */
package norratia.la.minefeeder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class GenerationConfig
{

    /**
     * autocheck is in seconds; the plugin multiplies it by 20 to get the tick period of the level
     * check.
     */
    public int autocheck, regenPercentage = 10;
    public String regenMessage;
    /**
     * Keyed by type name such as "coal"; each value maps the integer thresholds read under
     * generation.<type> to material names.
     */
    public HashMap<String, BidirectionalMap<Integer, String>> genTypes;

    public GenerationConfig()
    {
        this.autocheck = 300;
        this.regenPercentage = 10;
        this.regenMessage = "The mines have been resetted!";
        this.genTypes = new HashMap<String, BidirectionalMap<Integer, String>>();
    }

    public void loadConfigs()
    {
        if (!FileIO.checkFile("/LaMineFeeder/", "config.yml"))
        {
            LaMineFeeder.instance.saveDefaultConfig();
        } else
        {
            LaMineFeeder.instance.getConfig().options().copyDefaults(true);
        }

        FileConfiguration config = LaMineFeeder.instance.getConfig();

        // These reads overwrite the constructor's values with whatever the loaded config yields.
        autocheck = config.getInt("autocheck");
        regenPercentage = config.getInt("regen percentage");
        regenMessage = config.getString("regen message");

        // Populate generation type data.
        Set<String> keys = config.getKeys(true);
        Iterator<String> it = keys.iterator();
        while (it.hasNext())
        {
            String currentKey = it.next();
            // Only get the generation sections and ignore the root.
            if (currentKey.contains("generation") && !currentKey.equals("generation") && (currentKey.indexOf(".") == currentKey.lastIndexOf(".")))
            {
                // Only keys with exactly one dot get here, so "generation.coal" is taken and gives
                // the type name "coal", while "generation.coal.STONE" is left to the inner scan.
                String currentTypeName = currentKey.substring(currentKey.indexOf(".") + 1);
                Iterator<String> materialIt = keys.iterator();
                BidirectionalMap<Integer, String> genValue = new BidirectionalMap<Integer, String>();

                while (materialIt.hasNext())
                {
                    String materialKey = materialIt.next();

                    // The material name is the part after the last dot.
                    String materialName = materialKey.substring(materialKey.lastIndexOf(".") + 1);
                    // Get all keys of the section.
                    if (materialKey.startsWith(currentKey + ".") && !(materialKey.indexOf(".") == materialKey.lastIndexOf(".")))
                    {
                        // Any key inside the type's section is added. For example,
                        // "generation.coal.STONE: 500" becomes 500 -> "STONE".
                        genValue.put(config.getInt(materialKey), materialName);
                    }
                }
                // Replaces any table already stored under the same type name.
                genTypes.put(currentTypeName, genValue);
            }
        }

    }
}
