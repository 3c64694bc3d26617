// Stand-in for the OkGo HTTP client (obfuscated names kept as the app calls them), over OkHttp.
package f.y.a.d;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * OkGo's FileCallback: saves the reply body as destFileDir/destFileName (the URL's last segment
 * when no name is given), reporting progress on the main thread. A failed download leaves no file.
 */
public abstract class c_2 extends a<File> {
    private final String destFileDir;
    private final String destFileName;

    public c_2(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response, String url) throws Throwable {
        String dirPath = destFileDir;
        if (dirPath == null || dirPath.isEmpty()) {
            dirPath = new File(Environment.getExternalStorageDirectory(), "download").getPath();
        }
        String name = destFileName;
        // The file name comes only from the URL path here. OkGo's FileCallback first takes it from
        // the reply's Content-Disposition header and falls back to the URL only when that header
        // gives none.
        if (name == null || name.isEmpty()) {
            String path = url;
            int cut = path.indexOf('?');
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                name = "download";
            }
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create directory " + dir);
        }
        File file = new File(dir, name);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty reply for " + url);
        }
        long total = body.contentLength();
        long done = 0;
        long lastReport = 0;
        float reported = -1f;
        byte[] buffer = new byte[8192];
        boolean complete = false;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (total > 0 && now - lastReport >= 300) {
                    lastReport = now;
                    reported = done / (float) total;
                    postProgress(reported);
                }
            }
            out.flush();
            complete = true;
        } finally {
            try {
                out.close();
            } finally {
                in.close();
                if (!complete) {
                    file.delete();
                }
            }
        }
        if (reported < 1f) {
            postProgress(1f);
        }
        return file;
    }

    private void postProgress(final float fraction) {
        f.y.a.a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                b(new f.y.a.j.c_2(fraction));
            }
        });
    }
}
