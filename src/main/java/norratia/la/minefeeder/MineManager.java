/*
 * Keeps the stored mines in a name-to-cuboid table and persists it to
 * plugins/LaMineFeeder/mines.bin through the load and save methods it inherits from DataManager.
 */
package norratia.la.minefeeder;

import java.util.Hashtable;

/**
 * Mines are stored by name. The table is read by the periodic check and changed by commands,
 * both on the main thread.
 */
public class MineManager extends DataManager
{

    public Hashtable<String, MineralCuboid> resourceList;

    public MineManager()
    {
        resourceList = new Hashtable<String, MineralCuboid>();
    }

    /**
     * Hashtable rejects null keys, so a null name throws instead of returning false.
     */
    public boolean isMine(String name)
    {
        if (resourceList.containsKey(name))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns false and leaves the stored mine in place when the name is taken; names are matched
     * case-sensitively.
     */
    public boolean addMine(String name, MineralCuboid cuboid)
    {
        if (!resourceList.containsKey(name))
        {
            resourceList.put(name, cuboid);
            return true;
        } else
        {
            return false;
        }
    }

    public boolean deleteMine(String name)
    {
        if (resourceList.containsKey(name))
        {
            resourceList.remove(name);
            return true;
        } else
        {
            return false;
        }
    }

    public MineralCuboid getMineData(String name)
    {
        return resourceList.get(name);
    }

    @Override
    public void loadData()
    {
        try
        {
            // Replaces the whole table with the loaded object. Any exception, including one from
            // the cast, leaves the current table in place and is printed.
            resourceList = (Hashtable<String, MineralCuboid>) load("plugins/LaMineFeeder/mines.bin");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void saveData()
    {
        try
        {
            save(resourceList, "plugins/LaMineFeeder/mines.bin");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
