/*
 * Starts a UCrop session with a round, square-crop overlay, and reads the cropped image's URI from
 * the result intent, implementing b.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

import f.h.a.e.b;

public class ImageCropper implements b {
  @Override
  public void a(Context context, Fragment fragment, @NonNull BoxingCropOption option,
                @NonNull String path, int requestCode) {
    final Uri source = new Uri.Builder().scheme("file").appendPath(path).build();
    final UCrop.Options options = new UCrop.Options();
    options.setToolbarColor(Color.parseColor("#000000"));
    options.setStatusBarColor(Color.parseColor("#000000"));
    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
    options.setHideBottomControls(true);

    // Output is capped at option.c() by option.b(). withAspectRatio is set after
    // useSourceImageAspectRatio, so the 1:1 ratio is the one that applies.
    options.withMaxResultSize(option.c(), option.b());
    options.useSourceImageAspectRatio();
    options.setCircleDimmedLayer(true);
    options.setShowCropGrid(false);
    options.setShowCropFrame(false);
    options.withAspectRatio(1, 1);

    // option.a() is the destination URI; the result arrives through the given requestCode.
    UCrop.of(source, option.a()).withOptions(options).start(context, fragment, requestCode);
  }

  @Override
  public Uri a(int resultCode, Intent data) {
    if (data == null) {
      return null;
    }
    if (UCrop.getError(data) != null) {
      return null;
    }
    return UCrop.getOutput(data);
  }
}
