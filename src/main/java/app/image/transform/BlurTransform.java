/*
 * Glide bitmap transformation that blurs an image by averaging each channel over a window of
 * radius pixels on each side, first along rows and then along columns. The pixels are copied into
 * an int array and run through blur twice, using a scratch array. The result is written into a
 * pooled bitmap of the source's size. The radius alone identifies the transform in its cache key,
 * equals and hashCode.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transform that blurs an image with a box blur of the given radius (horizontal, then vertical). */
public class BlurTransform extends BitmapTransformation {

    private final int radius;

    public BlurTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Row pass: len is the width, lines are rows, neighbours are 1 apart and rows are w apart.
        // The result lands in tmp.
        blur(px, tmp, w, h, 1, w);
        // Column pass from tmp back into px: len is the height, lines are columns, neighbours are
        // w apart and columns are 1 apart.
        blur(tmp, px, h, w, w, 1);
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours along one axis (step between neighbours, stride between lines). */
    private void blur(int[] in, int[] out, int len, int lines, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line, so edge pixels average fewer samples; for
                // example, radius 2 at i=0 uses k=0..2 and n=3. With radius 0 each pixel is copied
                // unchanged.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[line * stride + k * step];
                    // The unsigned shift keeps alpha within 0..255 even when the top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each mean, and every channel stays within 0..255
                // because it averages values in that range.
                out[line * stride + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("app.image.transform.BlurTransform" + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ("app.image.transform.BlurTransform" + radius).hashCode();
    }
}
