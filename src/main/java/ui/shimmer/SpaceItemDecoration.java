/*
 * Gives each RecyclerView item the same pixel padding on all four sides.
 */
package ui.shimmer;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }
    public SpaceItemDecoration(@NonNull Context context, @DimenRes int dimens) {
        this(context.getResources().getDimensionPixelSize(dimens));
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add their own space, so 8 px gives a 16 px gap between items but 8 px at
        // the list edges.
        outRect.set(space, space, space, space);
    }
}
