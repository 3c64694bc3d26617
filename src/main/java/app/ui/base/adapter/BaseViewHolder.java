/*
 * A row holder that caches its child views by id in a SparseArray, so repeated binds of a recycled
 * row skip findViewById. Every setter helper goes through findView and casts the result to the
 * type it needs.
 */
package app.ui.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView holder that finds a row's views by id once. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * This cache is keyed by view id and lives as long as the holder.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = views.get(id);
        // A lookup that finds nothing caches null, so a missing id is searched again on each call.
        // The setters then throw NullPointerException for it.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The unchecked cast takes its type from the caller. A wrong type fails with
        // ClassCastException where the caller assigns the result.
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) findView(id)).setTextColor(color);
    }

    public void setVisibility(int id, int visibility) {
        findView(id).setVisibility(visibility);
    }

    public void setImageOrBackground(int id, int drawableRes) {
        View view = findView(id);
        // An ImageView gets the drawable as its image, and any other view gets it as its
        // background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableRes);
        } else {
            view.setBackgroundResource(drawableRes);
        }
    }

    public void setBackgroundRes(int id, int resId) {
        findView(id).setBackgroundResource(resId);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }
}
