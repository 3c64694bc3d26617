package com.mivivel.business.audio;

import android.content.Context;

import com.mivivel.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's audio folders and file paths, under the external files dir (or the files dir when
 * there is no external storage). Folders are created when a path in them is asked for.
 * Directory getters ending in "Dir" return a trailing "/"; the "FilePath()" folder getters do not
 * (callers add "/" themselves).
 */
public class AudioFileManager {

    public static final String DEF_AUDIO_EXTENSION = ".wav";
    public static final String DOWNLOAD_EXTENSION = ".mp3";

    private static long lastRecordStamp;

    /** Root of all audio folders: <external files dir>/voice, else <files dir>/voice. */
    public static File getRootDir() {
        Context context = BaseApplication.getInstance();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return dir(new File(base, "voice"));
    }

    private static File dir(File f) {
        if (!f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    private static String folder(String name) {
        return dir(new File(getRootDir(), name)).getAbsolutePath();
    }

    /** File names must not hold a path separator. */
    private static String safe(String name) {
        return name == null ? "" : name.replace('/', '_').replace('\\', '_');
    }

    public static String getDefAudioExtension() {
        return DEF_AUDIO_EXTENSION;
    }

    // ---- recordings: raw PCM at getRecodeFilePath(name), WAV at that path + ".wav" ----

    public static String getRecodeDir() {
        return folder("record") + "/";
    }

    /** A new unique base name for a recording (no folder, no extension). */
    public static synchronized String getRecodeFile() {
        long stamp = System.currentTimeMillis();
        if (stamp <= lastRecordStamp) {
            stamp = lastRecordStamp + 1;
        }
        lastRecordStamp = stamp;
        return "record_" + stamp;
    }

    public static String getRecodeFilePath(String name) {
        return getRecodeDir() + safe(name);
    }

    public static String getRecodeFilePathWithExtension(String name) {
        return getRecodeFilePath(name) + DEF_AUDIO_EXTENSION;
    }

    public static void clearRecodeFile() {
        clearDir(getRecodeDir());
    }

    // ---- processed (effect) output, background mixes, temporary PCM ----

    public static String getProcessDir() {
        return folder("process") + "/";
    }

    /** Playable output of an effect for a key (source name + pitch + tempo), e.g. process/rec45_30_萝莉.wav. */
    public static String getProcessedFilePath(String key, String effectName) {
        return getProcessDir() + safe(key) + "_" + safe(effectName) + DEF_AUDIO_EXTENSION;
    }

    public static String getProcessedPcmFilePath(String key, String suffix) {
        return getProcessDir() + safe(key) + safe(suffix) + ".pcm";
    }

    /** Mix of a voice with a background, without extension. */
    public static String getBackgroundMixFilePath(String voiceName, String backgroundTitle) {
        return getProcessDir() + safe(voiceName) + "_" + safe(backgroundTitle);
    }

    /** File name (no folder) of the mix of a voice with a background file name (with extension). */
    public static String getBackgroundMixFile(String voiceName, String backgroundFileName) {
        return safe(voiceName) + "_" + safe(backgroundFileName);
    }

    public static void clearProcessFile() {
        clearDir(getProcessDir());
    }

    // ---- favourites ("my voice") ----

    public static String getFavoriteFilePath() {
        return folder("favorite");
    }

    /** Copies a saved voice into the favourites folder under its own file name; returns the copy's path or null. */
    public static String saveAudioToFavorite(String path) {
        return copyInto(path, getFavoriteFilePath());
    }

    // ---- downloads of pack voices and order voices ----

    public static String getDownloadFilePath(int voiceId) {
        return folder("download") + "/" + voiceId + DOWNLOAD_EXTENSION;
    }

    public static String getDubDownloadFilePath(int voiceId) {
        return folder("dub_download") + "/" + voiceId + DOWNLOAD_EXTENSION;
    }

    // ---- dubbing: self-made pack voices (FentaTro) and accepted-order voices ----

    public static String getFentaTroFilePath() {
        return folder("fentatro");
    }

    public static String getFentaTroFilePath(String name) {
        return getFentaTroFilePath() + "/" + safe(name);
    }

    public static String getAcceptOrderFilePath() {
        return folder("accept_order");
    }

    public static String getAcceptOrderFilePath(String name) {
        return getAcceptOrderFilePath() + "/" + safe(name);
    }

    /** Copies a voice into the self-made or the order folder; returns the copy's path or null. */
    public static String saveAudioToDub(String path, boolean isFentaTro) {
        return copyInto(path, isFentaTro ? getFentaTroFilePath() : getAcceptOrderFilePath());
    }

    public static String getConvertMp3Dir() {
        return folder("mp3") + "/";
    }

    public static void clearMp3File() {
        clearDir(getConvertMp3Dir());
    }

    // ---- helpers ----

    public static void clearDir(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    public static String copyInto(String src, String dirPath) {
        if (src == null) {
            return null;
        }
        File from = new File(src);
        if (!from.isFile()) {
            return null;
        }
        File to = new File(dir(new File(dirPath)), from.getName());
        if (to.getAbsolutePath().equals(from.getAbsolutePath())) {
            return to.getAbsolutePath();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return to.getAbsolutePath();
        } catch (IOException e) {
            to.delete();
            return null;
        }
    }
}
