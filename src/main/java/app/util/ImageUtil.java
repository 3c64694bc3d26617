package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mivivel.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cover images: a new file Uri for a picture, copying a picked image into it, decoding one.
 */
public class ImageUtil {

    /** A new "file://" Uri string in the app's cache folder. */
    public static String createTempPicPath() {
        File dir = new File(MainApplication.getInstance().getCacheDir(), "pic");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "pic_" + System.currentTimeMillis() + ".jpg")).toString();
    }

    /** Copies the image at uri into the file that path (a Uri string from createTempPicPath) names. */
    public static void saveUriToFile(Uri uri, Activity activity, String path) {
        if (uri == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(Uri.parse(path).getPath())) {
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String target = path == null ? null : Uri.parse(path).getPath();
            if (target != null) {
                new File(target).delete();
            }
        }
    }

    /** The image at uri, or null when it can't be read. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
