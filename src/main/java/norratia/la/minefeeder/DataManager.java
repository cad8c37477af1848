/*
 * Subclasses implement loadData and saveData, and can use save and load to write one object graph
 * to a file and read it back with Java serialization.
 */
package norratia.la.minefeeder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes and reads one object with Java serialization.
 */
public abstract class DataManager
{

    public abstract void loadData();

    public abstract void saveData();

    public void save(Object object, String path) throws IOException
    {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path)))
        {
            out.writeObject(object);
        }
    }

    /**
     * A missing file throws FileNotFoundException, and a class absent from the classpath throws
     * ClassNotFoundException; the caller casts the result.
     */
    public Object load(String path) throws IOException, ClassNotFoundException
    {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)))
        {
            return in.readObject();
        }
    }
}
