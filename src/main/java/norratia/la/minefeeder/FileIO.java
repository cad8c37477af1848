package norratia.la.minefeeder;

import java.io.File;
import java.io.IOException;

/**
 * Files are plugins + folder + name, relative to the server working directory.
 */
public class FileIO
{

    public static boolean checkFile(String folder, String name)
    {
        return new File("plugins" + folder + name).exists();
    }

    /**
     * Returns true when the file exists. Otherwise it creates the folders and the empty file and
     * returns false.
     */
    public static boolean checkFileCreate(String folder, String name)
    {
        File file = new File("plugins" + folder + name);
        if (file.exists())
        {
            return true;
        }
        file.getParentFile().mkdirs();
        try
        {
            file.createNewFile();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
