/*
 * Wraps the random-access cache file that holds decoded planes, opened for reading and writing at
 * the given path.
 */
package app.media.bitmap;

import java.io.RandomAccessFile;

public class ThumbCacheFile {
    public String path;
    public RandomAccessFile file;

    public ThumbCacheFile(String path) {
        this.path = path;
        try {
            // If opening fails, the error is printed and file stays null.
            file = new RandomAccessFile(path, "rw");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
