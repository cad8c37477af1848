package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API: a YAML file read into dotted paths, such as
 * generation.coal.STONE, in the file's order, with defaults that copyDefaults fills in.
 */
public class FileConfiguration
{

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

    public FileConfiguration(File file, InputStream defaultsStream)
    {
        if (file.exists())
        {
            try (Reader reader = new FileReader(file))
            {
                flatten("", new Yaml().load(reader), values);
            } catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        flatten("", new Yaml().load(defaultsStream), defaults);
    }

    private static void flatten(String prefix, Object section, Map<String, Object> into)
    {
        if (section instanceof Map)
        {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet())
            {
                String path = prefix + entry.getKey();
                into.put(path, entry.getValue());
                flatten(path + ".", entry.getValue(), into);
            }
        }
    }

    public FileConfiguration options()
    {
        return this;
    }

    public void copyDefaults(boolean copy)
    {
        if (copy)
        {
            defaults.forEach(values::putIfAbsent);
        }
    }

    public int getInt(String path)
    {
        // A path absent from the file gives 0 unless copyDefaults(true) has run, whereas Bukkit's
        // getInt falls back to the default's value.
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path)
    {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    /**
     * The plug-in asks only for every key, deep ones included.
     */
    public Set<String> getKeys(boolean deep)
    {
        // deep is ignored, and every dotted path comes back, whereas Bukkit gives only the
        // top-level keys for false.
        return values.keySet();
    }
}
