/*
 * Holds the voice-pack category names and packages in static fields shared by every caller, and
 * reads audio durations with a MediaPlayer that is created and released on each call. The load
 * methods return whatever is cached. When nothing is cached, they start an IxriLioCategoryLoader
 * whose results reach the caller only through the given listener. In this code the statics change
 * only through setCachedList or setCachedPackages.
 */
package app.dub.list;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.util.TimeUtils;
import app.ixrilio.IxmeLinCategory;
import app.ixrilio.IxriLioCategoryLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DubCache {

    public static DubCache instance;

    public static synchronized DubCache getInstance() {
        if (instance == null) {
            instance = new DubCache();
        }
        return instance;
    }

    public static List<String> cachedList;
    public static ArrayList<IxmeLinCategory> cachedPackages;

    /**
     * 获取语音包分类，无缓存时通过加载器请求
     */
    public List<String> loadNames(Context context, IxriLioCategoryLoader.CategoryListener listener) {
        if (DubCache.cachedList == null) {
            IxriLioCategoryLoader loader = new IxriLioCategoryLoader(context);
            loader.setListListener(listener);
            loader.request(() -> {
            });
        }
        // Returns null on a first call; the data requested above goes to the listener and is not
        // returned here.
        return DubCache.cachedList;
    }

    /**
     * 获取语音包分类，无缓存时通过加载器请求
     */
    public ArrayList<IxmeLinCategory> loadPackages(Context context, IxriLioCategoryLoader.CategoryListener listener) {
        if (DubCache.cachedPackages == null) {
            IxriLioCategoryLoader loader = new IxriLioCategoryLoader(context);
            loader.setListListener(listener);
            loader.request(() -> {
            });
        }
        return DubCache.cachedPackages;
    }

    public int getDurationSeconds(Context context, String audioUrl) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(audioUrl));
            mediaPlayer.prepare();
            // toSeconds on SECONDS returns its argument unchanged, so this is milliseconds divided
            // by 1000 and truncated: 61500 ms gives 61.
            long seconds = TimeUnit.SECONDS.toSeconds(mediaPlayer.getDuration()) / 1000;
            return (int) seconds;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException yields 0. The finally block releases the player whether the method
            // returns or throws.
            return 0;
        } finally {
            mediaPlayer.release();
        }
    }

    public String getDuration(Context context, String audioUrl) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(audioUrl));
            mediaPlayer.prepare();
            long duration = mediaPlayer.getDuration();
            return TimeUtils.formatMinuteSecond(duration);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException yields an empty string instead of a formatted duration.
            return "";
        } finally {
            mediaPlayer.release();
        }
    }

    public void setCachedList(List<String> categories) {
        DubCache.cachedList = categories;
    }

    public void setCachedPackages(ArrayList<IxmeLinCategory> packages) {
        DubCache.cachedPackages = packages;
    }
}
