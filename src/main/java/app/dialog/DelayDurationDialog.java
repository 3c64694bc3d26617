/*
 * Offers seven delay choices, 1 through 7, plus cancel. Picking one stores it with
 * PrefsStore.setPlayDelayDuration, shows a toast with the stored value and rewrites the detail
 * text of item 1 in the MineListAdapter passed in. Every click, cancel included, first reports the
 * pageKey/pageValue pair through EventReporter, and every click ends with dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.mine.MineListAdapter;
import app.resource.ResourceUtils;
import app.util.EventReporter;
import app.util.PrefsStore;
import app.util.ToastHelper;

/**
 * 设置延时时长弹窗
 * */
public class DelayDurationDialog extends LoadingDialog implements View.OnClickListener{

    /**
     * Adapter whose item at position 1 is rewritten by updateDelayItem; it must hold at least two
     * items when a duration is picked.
     */
    public MineListAdapter adapter;
    public String pageKey;
    /**
     * Key and value reported to EventReporter on each click in this dialog.
     */
    public String pageValue;

    public DelayDurationDialog(@NonNull Activity context, MineListAdapter adapter, String pageKey, String pageValue) {
        super(context);
        this.adapter = adapter;
        this.pageKey = pageKey;
        this.pageValue = pageValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mine_set_delay_duration);
        // Each option's label is the mine_delay_duration format filled with its own number, and
        // all eight views, cancel too, route clicks to onClick.
        TextView delay1 = findViewById(R.id.tv_delay_duration_1);
        delay1.setText(String.format(ResourceUtils.getString(R.string.mine_delay_duration), 1));
        delay1.setOnClickListener(this);
        TextView delay2 = findViewById(R.id.tv_delay_duration_2);
        delay2.setText(String.format(ResourceUtils.getString(R.string.mine_delay_duration), 2));
        delay2.setOnClickListener(this);
        TextView delay3 = findViewById(R.id.tv_delay_duration_3);
        delay3.setText(String.format(ResourceUtils.getString(R.string.mine_delay_duration), 3));
        delay3.setOnClickListener(this);
        TextView delay4 = findViewById(R.id.tv_delay_duration_4);
        delay4.setText(String.format(ResourceUtils.getString(R.string.mine_delay_duration), 4));
        delay4.setOnClickListener(this);
        TextView delay5 = findViewById(R.id.tv_delay_duration_5);
        delay5.setText(String.format(ResourceUtils.getString(R.string.mine_delay_duration), 5));
        delay5.setOnClickListener(this);
        TextView delay6 = findViewById(R.id.tv_delay_duration_6);
        delay6.setText(String.format(ResourceUtils.getString(R.string.mine_delay_duration), 6));
        delay6.setOnClickListener(this);
        TextView delay7 = findViewById(R.id.tv_delay_duration_7);
        delay7.setText(String.format(ResourceUtils.getString(R.string.mine_delay_duration), 7));
        delay7.setOnClickListener(this);
        TextView cancel = findViewById(R.id.tv_delay_duration_cancel);
        cancel.setOnClickListener(this);
    }

    /**
     * Makes the detail of adapter item 1 visible if it was hidden, sets it to the
     * float_view_delay_duration format filled with duration, and calls notifyDataSetChanged so the
     * list redraws. For example, duration 3 puts that format filled with 3 into the item's detail.
     */
    public void updateDelayItem(int duration) {
        String title = String.format(ResourceUtils.getString(R.string.float_view_delay_duration), duration);
        if (!adapter.getItem(1).isShowDetail()) {
            adapter.getItem(1).setShowDetail(true);
        }
        adapter.getItem(1).setDetail(title);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Reported before the id is checked, so a tap on cancel is reported as well.
        EventReporter.reportEvent(pageKey, pageValue);
        // Each branch stores its number, then builds the toast from the value read back through
        // getPlayDelayDuration rather than from the constant. Tapping the fourth option, for
        // example, stores 4, shows the mine_delay_duration_toast format with the value read back,
        // and sets the detail of item 1 from 4.
        if (vid == R.id.tv_delay_duration_1) {
            PrefsStore.setPlayDelayDuration(1);
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.mine_delay_duration_toast),PrefsStore.getPlayDelayDuration()));
            updateDelayItem(1);
        } else if (vid == R.id.tv_delay_duration_2) {
            PrefsStore.setPlayDelayDuration(2);
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.mine_delay_duration_toast),PrefsStore.getPlayDelayDuration()));
            updateDelayItem(2);
        } else if (vid == R.id.tv_delay_duration_3) {
            PrefsStore.setPlayDelayDuration(3);
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.mine_delay_duration_toast),PrefsStore.getPlayDelayDuration()));
            updateDelayItem(3);
        } else if (vid == R.id.tv_delay_duration_4) {
            PrefsStore.setPlayDelayDuration(4);
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.mine_delay_duration_toast),PrefsStore.getPlayDelayDuration()));
            updateDelayItem(4);
        } else if (vid == R.id.tv_delay_duration_5) {
            PrefsStore.setPlayDelayDuration(5);
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.mine_delay_duration_toast),PrefsStore.getPlayDelayDuration()));
            updateDelayItem(5);
        } else if (vid == R.id.tv_delay_duration_6) {
            PrefsStore.setPlayDelayDuration(6);
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.mine_delay_duration_toast),PrefsStore.getPlayDelayDuration()));
            updateDelayItem(6);
        } else if (vid == R.id.tv_delay_duration_7) {
            PrefsStore.setPlayDelayDuration(7);
            ToastHelper.showCustomToast(String.format(ResourceUtils.getString(R.string.mine_delay_duration_toast),PrefsStore.getPlayDelayDuration()));
            updateDelayItem(7);
        }

        // Any id not matched above, such as the cancel view, falls through to here and only closes
        // the dialog.
        dismiss();
    }
}
