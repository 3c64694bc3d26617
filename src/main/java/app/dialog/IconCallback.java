/*
 * Callback passing a package name together with its Drawable icon.
 */
package app.dialog;

import android.graphics.drawable.Drawable;

public interface IconCallback {
    public void onIconPicked(String packName, Drawable icon);
}
