/*
 * Binds each VoiceFile into a floating-window row with a fixed my-voice icon and the file's name
 * as the title.
 */
package app.floatwindow;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;
import app.mine.favorite.VoiceFile;

import java.util.ArrayList;

/**
 * 悬浮窗中我的声音列表的适配器
 */
public class FloatMyVoiceAdapter extends SimpleListAdapter<VoiceFile> {

    public FloatMyVoiceAdapter(ArrayList<VoiceFile> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void bindView(ListItemHolder holder, VoiceFile item) {
        // The icon is the same for every file; only the text from getName() varies.
        holder.setBackgroundRes(R.id.iv_item_float_icon, R.drawable.float_window_my_voice_icon);
        holder.setText(R.id.tv_item_float_title, item.getName());
    }
}
