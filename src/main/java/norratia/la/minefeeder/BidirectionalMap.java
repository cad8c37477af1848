package norratia.la.minefeeder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that is read both ways. Keys and values are listed in the order they were put.
 */
public class BidirectionalMap<K, V>
{

    private LinkedHashMap<K, V> forward = new LinkedHashMap<K, V>();
    private HashMap<V, K> backward = new HashMap<V, K>();

    public void put(K key, V value)
    {
        forward.put(key, value);
        backward.put(value, key);
    }

    public V get(K key)
    {
        return forward.get(key);
    }

    public K getKey(V value)
    {
        return backward.get(value);
    }

    public List<K> getKeys()
    {
        return new ArrayList<K>(forward.keySet());
    }

    public List<V> getValues()
    {
        return new ArrayList<V>(forward.values());
    }
}
