package app.mine.favorite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.SizeUtils;

/** A share target: a package name (or "more" for the add button) and its icon. */
public class AppIcon {
    private final String name;
    private final Drawable icon;

    public AppIcon(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** The icon drawn at the share row's icon size (36dp). */
    public Drawable getScaledIcon() {
        if (icon == null) {
            return null;
        }
        int size = SizeUtils.dp2px(36);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return new BitmapDrawable(null, bitmap);
    }
}
