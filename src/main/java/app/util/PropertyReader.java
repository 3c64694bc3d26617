/*
 * Loads build.prop from the system root folder into a Properties object when the reader is built,
 * and throws IOException if the file can't be read. get returns the default for a missing key.
 */
package app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The system build properties (ro.build.* and the like), read from build.prop. */
public class PropertyReader {
    private final Properties properties = new Properties();

    private PropertyReader() throws IOException {
        try (InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    /**
     * Nothing is cached, so each call reads and parses the file again.
     */
    public static PropertyReader getInstance() throws IOException {
        return new PropertyReader();
    }

    public String get(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
