package org.bukkit;

/**
 * Stand-in for the Bukkit server API: AIR and the block types that the bundled config.yml names,
 * with their Minecraft numeric ids.
 */
public enum Material
{
    AIR(0), STONE(1), IRON_ORE(15), COAL_ORE(16);

    private final int id;

    Material(int id)
    {
        this.id = id;
    }

    @Deprecated
    public int getId()
    {
        return id;
    }

    public static Material getMaterial(String name)
    {
        for (Material material : values())
        {
            if (material.name().equals(name))
            {
                return material;
            }
        }
        return null;
    }
}
