/*
 * Loads local image files into ImageViews with Glide, implementing both a overloads of c_2.
 */
package app.util;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;

import f.h.a.e.a;
import f.h.a.e.c_2;

public class GlideImageLoader implements c_2 {
  @Override
  public void a(@NonNull ImageView imageView, @NonNull String absPath, int width, int height) {
    String uri = "file://" + absPath;
    try {
      Glide.with(imageView.getContext())
              .load(uri)
              .placeholder(R.drawable.bg_radius_8)
              .centerCrop()
              .override(width,height)
              .into(imageView);
    }catch (IllegalArgumentException e){
      //忽略参数检测错误
    }
  }

  @Override
  public void a(@NonNull ImageView imageView, @NonNull String absPath, int width, int height,a callback) {
    String uri = "file://" + absPath;
    Glide.with(imageView.getContext())
            .load(uri)
            .into(imageView);
  }

}
