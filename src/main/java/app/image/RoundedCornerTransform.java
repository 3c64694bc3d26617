/*
 * Glide bitmap transformation that paints the source through a bitmap shader into a rounded
 * rectangle, then paints square patches over the corners that should stay sharp. The radius and
 * the four corner flags make up a string key. That key drives the disk-cache key, equals and
 * hashCode, so instances with the same settings are treated as one transform. Call setCorners
 * before handing the instance to Glide, because the key changes with it.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transform that rounds the chosen corners of an image (all four unless setCorners says otherwise). */
public class RoundedCornerTransform extends BitmapTransformation {

    private final int radius;
    /**
     * All four corners are rounded by default; setCorners can turn off any of them.
     */
    private boolean topLeft = true, topRight = true, bottomLeft = true, bottomRight = true;

    public RoundedCornerTransform(Context context, int radiusPx) {
        this.radius = radiusPx;
    }

    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The output has the source's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader samples source pixels at their own coordinates, so this draws the image
        // itself, cut at each corner by an arc of the given radius.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Square off the corners that stay sharp.
        if (!topLeft) canvas.drawRect(0, 0, radius, radius, paint);
        // Each patch is radius by radius at its corner and uses the same shader, which fills back
        // the area the arc removed. For example, w=200 and radius=16 repaint the top-right corner
        // over x 184..200, y 0..16.
        if (!topRight) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (!bottomLeft) canvas.drawRect(0, h - radius, radius, h, paint);
        if (!bottomRight) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    private String key() {
        // Joins the radius and the flags. For example, radius 16 with only the top-left corner
        // sharp gives "app.image.RoundedCornerTransform16falsetruetruetrue".
        return "app.image.RoundedCornerTransform" + radius + topLeft + topRight + bottomLeft + bottomRight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by key, so two instances with the same radius and corners match and Glide
        // can reuse their cached results.
        return o instanceof RoundedCornerTransform && ((RoundedCornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
