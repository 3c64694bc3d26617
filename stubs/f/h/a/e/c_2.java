// Stand-in for Boxing's media loader interface (obfuscated name kept): shows a thumbnail, or the raw image.
package f.h.a.e;

import android.widget.ImageView;

public interface c_2 {
    void a(ImageView imageView, String absPath, int width, int height);

    void a(ImageView imageView, String absPath, int width, int height, a callback);
}
