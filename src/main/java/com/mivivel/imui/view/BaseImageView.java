/*
 * Masks the view's drawable with a bitmap that the subclass returns from getBitmap. onDraw renders
 * the drawable into an offscreen bitmap the size of the view, composites the mask over it with
 * DST_IN so only pixels under opaque mask areas survive, and draws the result. That result is held
 * weakly in drawCache and reused until invalidate clears it or the collector reclaims it.
 * invalidate also recycles the mask, so the next draw fetches a new one.
 */
package com.mivivel.imui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

abstract public class BaseImageView extends AppCompatImageView {

  public static final String TAG = BaseImageView.class.getSimpleName();

  /**
   * Shared by every instance; DST_IN scales destination pixels by the source alpha, so the source
   * acts as a mask.
   */
  public static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

  public WeakReference<Bitmap> drawCache;

  public Bitmap cachedBitmap;

  public Paint paint;

  public BaseImageView(Context context) {
    super(context);
    initPaint(context);
  }

  public BaseImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint(context);
  }

  public final void initPaint(Context context) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  @Override
  public void invalidate() {
    drawCache = null;

    // Recycling without nulling the field is enough: onDraw sees isRecycled and calls getBitmap
    // again.
    final Bitmap oriBitmap = cachedBitmap;
    if (oriBitmap != null) {
      oriBitmap.recycle();
    }

    super.invalidate();
  }

  @SuppressLint("DrawAllocation")
  @Override
  public void onDraw(Canvas canvas) {
    if (isInEditMode()) {
      super.onDraw(canvas);
    } else {
      // The layer is restored in finally, so a failed draw still leaves the canvas save stack
      // balanced.
      final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

      try {
        Bitmap bmp = null;

        if (drawCache != null) {
          bmp = drawCache.get();
        }

        if (bmp == null || bmp.isRecycled()) {
          final Drawable drawable = getDrawable();
          if (drawable != null) {
            // A zero width or height makes createBitmap throw; the catch below logs it and nothing
            // is drawn.
            bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas tempCanvas = new Canvas(bmp);

            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(tempCanvas);

            if (cachedBitmap == null || cachedBitmap.isRecycled()) {
              cachedBitmap = getBitmap();
            }

            paint.reset();
            paint.setFilterBitmap(false);
            paint.setXfermode(dstInXfermode);

            tempCanvas.drawBitmap(cachedBitmap, 0, 0, paint);
            drawCache = new WeakReference<>(bmp);
          }
        }

        if (bmp != null) {
          // A cache hit skips paint.reset, so the DST_IN mode left from the last rebuild must be
          // cleared here.
          paint.setXfermode(null);
          canvas.drawBitmap(bmp, 0, 0, paint);
        }
      } catch (Exception e) {
        System.gc();
        Log.e(TAG,
          String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString())
        );
      } finally {
        canvas.restoreToCount(saveCount);
      }
    }
  }

  abstract public Bitmap getBitmap();

}
