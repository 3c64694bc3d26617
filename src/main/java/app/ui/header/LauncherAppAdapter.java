/*
 * Shows a list of app entries, each row with the entry's icon, name, a background color and a dot
 * marking entries that are disabled but not installed. Row click, long click and delete button
 * taps are forwarded to an OnAppActionListener with the bound position and entry. Installed
 * entries get a two-step icon progress animation, 40 and then 80 after a 900 ms background wait;
 * other entries are set straight to 100. Colors follow a repeating three-color pattern cached by
 * position.
 */
package app.ui.header;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.business.realtime.view.LabelView;
import com.mivivel.business.realtime.view.LauncherIconView;

import app.module.install.AppEntry;
import app.pkg.cache.SingletonHolder;

import java.util.List;

public class LauncherAppAdapter extends RecyclerView.Adapter<LauncherAppAdapter.AppViewHolder> {
    /**
     * Stays null until setItems runs. getItemCount treats null as empty, but removeItem and
     * onBindViewHolder dereference it, so setItems must come first.
     */
    List<AppEntry> items;
    private OnAppActionListener listener;
    private LayoutInflater inflater;
    /**
     * Maps a position to its resolved color. SparseIntArray.get returns 0 for a missing key, so 0
     * means not yet computed.
     */
    private SparseIntArray colorCache = new SparseIntArray();

    public LauncherAppAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is refreshed only when the entry was actually found and removed. List.remove
     * matches by equals.
     */
    public void removeItem(AppEntry app) {
        if (items.remove(app)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setAppClickListener(OnAppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout attributes are not resolved against the
        // RecyclerView.
        View view = inflater.inflate(R.layout.item_launcher_app, null);
        AppViewHolder vh = new AppViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        final AppEntry entry = items.get(position);
        holder.backgroundColor = getItemColor(position);
        holder.iconView.setImageDrawable(entry.getIcon());
        holder.nameView.setText(entry.getName());

        // The dot needs both conditions. A disabled entry that is installed, or an enabled one,
        // keeps the dot hidden but still takes up space.
        if (entry.isDisabled() && !entry.isInstalled()) {
            holder.dotView.setVisibility(View.VISIBLE);
        } else {
            holder.dotView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setBackgroundColor(holder.backgroundColor);
        // The listeners are set again on every bind, so a recycled holder reports the entry it
        // currently shows along with the position it was bound at.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAppClick(position, entry);
            }
        });
        holder.deleteButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAppDelete(position, entry);
            }
        });
        // The long click is consumed only when a listener exists. Returning false otherwise leaves
        // the event unhandled.
        holder.itemView.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onAppLongClick(position, entry);
                return true;
            }
            return false;
        });

        holder.labelView.setVisibility(View.INVISIBLE);
        if (entry.isInstalled()) {
            playIconAnimation(holder.iconView);
        } else {
            holder.iconView.setProgress(100, false);
        }
    }

    /**
     * Progress goes to 40 at once, then the async task sleeps 900 ms and its continuation sets 80.
     * An interrupt only prints the stack trace, and the continuation still runs.
     */
    public final void playIconAnimation(LauncherIconView icon) {
        icon.setProgress(40, true);
        SingletonHolder.getInstance().runAsync(() -> {
            try {
                Thread.sleep(900);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).then(o -> {
            icon.setProgress(80, true);
        });
    }

    /**
     * The color index is (position % 3 + position / 3 % 3) % 3, with A=0, B=1 and C=2, which
     * repeats every 9 positions. For example, position 4 gives 1 + 1 = 2, which is C, and position
     * 10 gives 1 + 0 = 1, which is B. A color whose int is 0 is looked up again on every call.
     */
    public final int getItemColor(int position) {
        int index = position;
        int color = colorCache.get(index);
        if (color == 0) {
            int evenMod = index % 3;
            int base = index / 3 % 3;
            if (base == 0) {
                if (evenMod == 0) {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorA);
                } else if (evenMod == 1) {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorB);
                } else {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorC);
                }
            } else if (base == 1) {
                if (evenMod == 0) {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorB);
                } else if (evenMod == 1) {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorC);
                } else {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorA);
                }
            } else {
                if (evenMod == 0) {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorC);
                } else if (evenMod == 1) {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorA);
                } else {
                    color = inflater.getContext().getResources().getColor(R.color.desktopColorB);
                }
            }

            // Cached by position rather than by entry, so after a removal a position keeps the
            // color it had before.
            colorCache.put(index, color);
        }
        return color;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<AppEntry> getItems() {
        return items;
    }

    /**
     * The reference is stored as given, so later changes to the caller's list show up on the next
     * bind.
     */
    public void setItems(List<AppEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnAppActionListener {
        void onAppClick(int position, AppEntry entry);

        void onAppDelete(int position, AppEntry entry);

        void onAppLongClick(int position, AppEntry entry);
    }

    /**
     * backgroundColor keeps the color last applied to itemView by onBindViewHolder.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        LauncherIconView iconView;
        TextView nameView;
        LabelView labelView;
        View dotView;
        ImageView deleteButton;
        int backgroundColor;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_app_icon);
            nameView = itemView.findViewById(R.id.item_app_name);
            labelView = itemView.findViewById(R.id.item_app_space_idx);
            dotView = itemView.findViewById(R.id.item_first_open_dot);
            deleteButton = itemView.findViewById(R.id.item_delete_btn);
        }
    }
}
