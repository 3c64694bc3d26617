package app.module.install;

import android.graphics.drawable.Drawable;

/** A launcher tile: an app of the virtual space, or the "add app" tile. */
public interface AppEntry {
    Drawable getIcon();

    CharSequence getName();

    /** True while the entry is still being installed: taps are ignored and the icon animates. */
    boolean isInstalled();

    /** True for an app never opened yet (the "first open" dot). */
    boolean isDisabled();
}
