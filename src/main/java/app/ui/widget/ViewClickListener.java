package app.ui.widget;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second click on the same view within half a second. */
public abstract class ViewClickListener implements View.OnClickListener {

    private long lastClick;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
