/*
 * Binds settings rows for a SimpleListAdapter list: icon, title, an optional description and an
 * optional switch, each driven by MineListItem fields. A switch click first copies the button's
 * new checked state into the item, then reports the item, position and holder to the listener. The
 * listener may call updateSwitch to force both back to another state. The public listener field is
 * read at click time, so it can be replaced at any point.
 */
package app.mine;

import android.view.View;
import android.widget.CompoundButton;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;

/**
 * Settings rows for a ListView (item_mine and item_mine_update: iv_mine_item_icon, tv_mine_item_title,
 * tv_mine_item_desc, sw_mine_item_switch). A switch tap flips the row, then tells the listener.
 */
public class MineListAdapter extends SimpleListAdapter<MineListItem> {

    public interface SwitchClickListener {
        void onSwitchButtonClick(MineListItem item, int position, SimpleListAdapter.ListItemHolder holder);
    }

    public SwitchClickListener listener;

    public MineListAdapter(int layoutId) {
        super(layoutId);
    }

    public void setListListener(SwitchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets model and button together, for example to undo a flip the listener rejects; it does not
     * rebind the list.
     */
    public void updateSwitch(SimpleListAdapter.ListItemHolder holder, MineListItem item, boolean on) {
        item.setSwitchOn(on);
        CompoundButton button = holder.findView(R.id.sw_mine_item_switch);
        button.setChecked(on);
    }

    @Override
    public void bindView(final ListItemHolder holder, final MineListItem item) {
        holder.setBackgroundRes(R.id.iv_mine_item_icon, item.getIcon());
        holder.setText(R.id.tv_mine_item_title, item.getTitle());
        holder.setText(R.id.tv_mine_item_desc, item.description);
        holder.setVisibility(R.id.tv_mine_item_desc, item.hasDescription ? View.VISIBLE : View.GONE);
        // This changes visibility only; the switch's checked state and click handler are still set
        // below when it is hidden.
        holder.setVisibility(R.id.sw_mine_item_switch, item.hasSwitch ? View.VISIBLE : View.GONE);
        CompoundButton button = holder.findView(R.id.sw_mine_item_switch);
        // The checked state is reset from the item on every bind, because a recycled button may
        // still show another row's state.
        button.setChecked(item.isSwitchOn());
        // Each bind replaces the button's previous listener, so a recycled button acts on the item
        // now bound.
        button.setOnClickListener(v -> {
            // By the time onClick runs the button has already toggled, so isChecked() gives the
            // new state.
            item.setSwitchOn(button.isChecked());
            if (listener != null) {
                listener.onSwitchButtonClick(item, holder.getPosition(), holder);
            }
        });
    }
}
