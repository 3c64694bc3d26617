/*
 * Acts as a fixed launcher entry whose icon and label are resolved once from resources in the
 * constructor, and which reports itself as neither installed nor disabled.
 */
package ui.shimmer;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brinovel.zyb.R;

import app.module.install.AppEntry;

/** The last launcher tile: opens the list of device apps to add. */
public class AddAppItem implements AppEntry {
    private final Drawable icon;
    private final String name;

    public AddAppItem(Context context) {
        // Both values are read only here, so they reflect the configuration in effect when the
        // tile is built.
        icon = context.getResources().getDrawable(R.drawable.ic_add_app);
        name = context.getString(R.string.add_app);
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }
}
