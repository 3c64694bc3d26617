package app.util;

import java.io.File;
import java.util.List;

public class TempFileUtils {

    /** Deletes each file of the list that exists; a null list does nothing. */
    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
    }
}
