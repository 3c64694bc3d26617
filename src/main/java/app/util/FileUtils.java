/*
 * Static file helpers. getFile turns a name into an absolute path or into a bundled asset copied
 * into getFilesDir on first use, and readBytes loads a whole file. The rest are thin wrappers over
 * java.io.File, and errors are printed and become null, false or a deleted partial copy instead of
 * being thrown.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the app. */
public class FileUtils {

    /**
     * The file for a name: an existing path as it is, else the bundled asset of that name,
     * copied once into the app's files folder.
     */
    public static File getFile(Context context, String name) {
        File file = new File(name);
        // An absolute path comes back without any check that it exists.
        if (file.isAbsolute()) {
            return file;
        }
        file = new File(context.getFilesDir(), name);
        // The asset is copied only when the file is missing, so an existing copy is reused. Parent
        // folders aren't created, so a name with a folder part fails to open and is deleted.
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The partial copy is deleted so the next call tries again, but the File returned
                // then doesn't exist.
                file.delete();
            }
        }
        return file;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // "a/b.tar.gz" gives "b.tar". ".hidden" stays ".hidden", because a dot at index 0 isn't
        // treated as an extension.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readBytes(File file) {
        // The array is sized from the length read up front. If the file is shorter when read, the
        // loop stops on -1 and the remaining bytes stay zero.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    public static boolean rename(String oldPath, String newPath) {
        // This returns false on failure, with no copy as a fallback.
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
