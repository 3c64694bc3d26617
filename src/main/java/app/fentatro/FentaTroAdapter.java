/*
 * Shows a numbered list of MadeVoiceItem rows, each with play, rename and delete buttons that
 * report the row position to a FentaTroListener. bindItem fills the position label, title and raw
 * play time, then bindStatus overrides the time text and picks the status tag and visible buttons
 * from item.status and the editing flag. hasAllSourceUrls scans the items and records the first
 * one lacking a source URL in firstIncompleteIndex; getFirstIncompleteNumber turns that into a
 * 1-based number, so call hasAllSourceUrls first. updateItem copies new values onto an existing
 * item and refreshes every row.
 */
package app.fentatro;

import android.content.Context;
import android.view.View;

import com.brinovel.zyb.R;
import com.mivivel.business.dub.MadeVoiceItem;

import app.ui.base.adapter.BaseRecyclerAdapter;
import app.ui.base.adapter.BaseViewHolder;
import app.util.StringUtils;
import app.resource.ResourceUtils;

public class FentaTroAdapter extends BaseRecyclerAdapter<MadeVoiceItem> {

    /**
     * When null, bindItem attaches no click handlers and leaves the divider visibility untouched.
     */
    public FentaTroListener fentaTroListener;
    /**
     * Read only while binding; setEditing does not notify, so rows change only on the next
     * refresh.
     */
    public boolean editing = false;
    /**
     * 0-based; written only when hasAllSourceUrls returns false, otherwise it keeps its previous
     * value (0 at start).
     */
    public int firstIncompleteIndex = 0;

    public Context context;

    public FentaTroAdapter(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Replaces the raw playTime text set in bindItem with formatted text and shows the status tag
     * again, since a recycled row or editing mode may have hidden it.
     */
    public final void bindTime(BaseViewHolder viewHolder, int time) {
        viewHolder.setText(R.id.tv_item_self_made_time, StringUtils.formatMinutesSeconds(time));
        viewHolder.setVisibility(R.id.tv_item_self_made_status, View.VISIBLE);
    }

    public int getFirstIncompleteNumber() {
        // Matches the 1-based row labels: index 2 gives 3, the same number bindItem shows for
        // position 2.
        return firstIncompleteIndex + 1;
    }

    public void setFentaTroListener(FentaTroListener listener) {
        this.fentaTroListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_self_made;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position) {
        MadeVoiceItem item = getItem(position);
        // The label number is position + 1, so position 0 shows as 1.
        String postionStr = String.format(ResourceUtils.getString(R.string.format_self_voice_title), (position + 1));
        viewHolder.setText(R.id.tv_item_self_made_position, postionStr);
        viewHolder.setText(R.id.tv_item_self_made_title, item.title);
        // Raw text; bindStatus overwrites it for statuses 0 to 3, while status 4 and other values
        // keep it.
        viewHolder.setText(R.id.tv_item_self_made_time, item.playTime);
        if (fentaTroListener != null) {
            // Each handler captures the position it was bound with; notifyDataSetChanged in
            // updateItem rebinds every row and refreshes them.
            viewHolder.setOnClickListener(R.id.ib_item_self_made_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fentaTroListener.onDelete(position);
                }
            });
            viewHolder.setOnClickListener(R.id.ib_item_self_made_listen, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fentaTroListener.onPlay(position);
                }
            });
            viewHolder.setOnClickListener(R.id.ib_item_self_made_rename, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fentaTroListener.onRename(position);
                }
            });
            // Hides the divider on the last row: with 5 items, position 4 gives 4 + 1 == 5.
            if (position + 1 == getItemCount()) {
                viewHolder.setVisibility(R.id.v_item_divider, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.v_item_divider, View.VISIBLE);
            }
        }
        // Runs last so its time text and button visibility win over the settings above.
        bindStatus(viewHolder, item);
    }

    // Remembers the index of the first item without a source URL.
    public boolean hasAllSourceUrls() {
        // Both null and "" count as missing; an empty list returns true and leaves
        // firstIncompleteIndex unchanged.
        for (int i = 0; i < getItems().size(); i++) {
            if (getItem(i).sourceUrl == null || getItem(i).sourceUrl.equals("")) {
                firstIncompleteIndex = i;
                return false;
            }
        }
        return true;
    }

    /**
     * Status 0 hides rename and delete and sets no tag text; 1 shows the open tag, listen, and
     * rename only while editing; 2 and 3 show the delete tag and only the delete button; 4 hides
     * the tag and shows all three buttons. Any other value changes nothing here, so a recycled row
     * keeps its earlier state.
     */
    public final void bindStatus(BaseViewHolder viewHolder, MadeVoiceItem item) {
        switch (item.status) {
            case 0:
                // Integer.valueOf throws NumberFormatException when playTime is null or not a
                // decimal integer.
                bindTime(viewHolder, Integer.valueOf(item.playTime));
                viewHolder.setVisibility(R.id.ib_item_self_made_rename, View.GONE);
                viewHolder.setVisibility(R.id.ib_item_self_made_delete, View.GONE);
                break;
            case 1:
                bindTime(viewHolder, Integer.valueOf(item.playTime));
                viewHolder.setText(R.id.tv_item_self_made_status, ResourceUtils.getString(R.string.status_open));
                viewHolder.setTextColor(R.id.tv_item_self_made_status, context.getResources().getColor(R.color.fontStatusOpen));
                viewHolder.setBackgroundRes(R.id.tv_item_self_made_status, R.drawable.shape_self_made_type_open_tag_bg);
                if (editing)
                    viewHolder.setVisibility(R.id.ib_item_self_made_rename, View.VISIBLE);
                else
                    viewHolder.setVisibility(R.id.ib_item_self_made_rename, View.GONE);
                viewHolder.setVisibility(R.id.ib_item_self_made_delete, View.GONE);
                viewHolder.setVisibility(R.id.ib_item_self_made_listen, View.VISIBLE);
                break;
            case 3:
            case 2:
                bindTime(viewHolder, Integer.valueOf(item.playTime));
                viewHolder.setText(R.id.tv_item_self_made_status, ResourceUtils.getString(R.string.status_delete));
                viewHolder.setTextColor(R.id.tv_item_self_made_status, context.getResources().getColor(R.color.fontStatusDelete));
                viewHolder.setBackgroundRes(R.id.tv_item_self_made_status, R.drawable.shape_self_made_type_not_open_tag_bg);
                viewHolder.setVisibility(R.id.ib_item_self_made_listen, View.GONE);
                viewHolder.setVisibility(R.id.ib_item_self_made_rename, View.GONE);
                viewHolder.setVisibility(R.id.ib_item_self_made_delete, View.VISIBLE);
                break;
            case 4:
                viewHolder.setVisibility(R.id.tv_item_self_made_status, View.GONE);
                viewHolder.setVisibility(R.id.ib_item_self_made_listen, View.VISIBLE);
                viewHolder.setVisibility(R.id.ib_item_self_made_rename, View.VISIBLE);
                viewHolder.setVisibility(R.id.ib_item_self_made_delete, View.VISIBLE);
                break;
        }
        // Editing hides the tag for every status, even after bindTime made it visible.
        if (editing) {
            viewHolder.setVisibility(R.id.tv_item_self_made_status, View.GONE);
        }
    }

    /**
     * Writes eight fields into the stored object instead of replacing it, so other holders of that
     * object see the new values and any field not listed keeps its old value.
     */
    public void updateItem(int position, MadeVoiceItem item) {
        getItem(position).sourceUrl = item.sourceUrl;
        getItem(position).playTime = item.playTime;
        getItem(position).fileSize = item.fileSize;
        getItem(position).title = item.title;
        getItem(position).times = item.times;
        getItem(position).id = item.id;
        getItem(position).status = item.status;
        getItem(position).codeName = item.codeName;
        notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Each callback receives the row position captured when that row was last bound.
     */
    public interface FentaTroListener {

        void onPlay(int position);

        void onRename(int position);

        void onDelete(int position);
    }
}
