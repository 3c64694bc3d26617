/*
 * Binds the user's saved voice rows and forwards play, delete, upload and send taps to the
 * listener. Only one row's share strip is open at a time: sendOpen holds that item, and a send tap
 * toggles it and rebinds every row. Each row's horizontal share list is built once and keeps its
 * adapter when the row is recycled. Set the listener before rows can be tapped, because the click
 * lambdas call it without a null check.
 */
package app.mine.favorite;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's saved voices: name, duration text (kept in path), play, delete, upload and a
 * send button that opens the row's share targets (the tapped voice is reported before a target).
 */
public class IxriLioAdapter extends SimpleListAdapter<VoiceFile> {

    public interface IxriLioListener {
        void onDeleteClick(VoiceFile voiceFile, int position);

        void onPlayClick(ListItemHolder holder, VoiceFile voiceFile);

        void onSendClick(VoiceFile voiceFile);

        void onUploadClick(VoiceFile voiceFile);
    }

    /**
     * The same list reference is passed to every row's ShareIconAdapter.
     */
    private final List<AppIcon> iconList;
    private IxriLioListener listener;
    /**
     * The item whose share strip is open, compared by identity; null when none is open.
     */
    private VoiceFile sendOpen;

    public IxriLioAdapter(ArrayList<VoiceFile> items, int layoutId, List<AppIcon> iconList) {
        super(items, layoutId);
        this.iconList = iconList;
    }

    public void setListener(IxriLioListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ListItemHolder holder, VoiceFile item) {
        holder.setText(R.id.tv_mine_voice_name, item.getName());
        // The duration text is kept in the item's path field.
        holder.setText(R.id.tv_mine_voice_duration, item.getPath());
        updatePlayButton(holder, item);
        holder.setOnClickListener(R.id.ib_mine_voice_play, v -> listener.onPlayClick(holder, item));
        // The position comes from getPosition(item) at tap time rather than at bind time.
        holder.setOnClickListener(R.id.ib_mine_voice_delete, v -> listener.onDeleteClick(item, getPosition(item)));
        holder.setOnClickListener(R.id.ib_mine_voice_upload, v -> listener.onUploadClick(item));
        holder.setOnClickListener(R.id.ib_mine_voice_send, v -> {
            // Toggle: with A open, a tap on B sets sendOpen=B, and a second tap on B sets it to
            // null.
            sendOpen = sendOpen == item ? null : item;
            // onSendClick fires only when a strip opens, so the listener learns the voice before
            // any share target is tapped.
            if (sendOpen != null) {
                listener.onSendClick(item);
            }
            // Rebinds all rows so the row that was open hides its strip too.
            notifyDataSetChanged();
        });
        holder.setVisibility(R.id.rv_mine_voice_share, sendOpen == item ? View.VISIBLE : View.GONE);
        RecyclerView share = holder.findView(R.id.rv_mine_voice_share);
        // Built only once per view: a recycled row keeps its layout manager, its adapter and the
        // callback wired when it was made.
        if (share.getAdapter() == null) {
            share.setLayoutManager(new LinearLayoutManager(share.getContext(), LinearLayoutManager.HORIZONTAL, false));
            ShareIconAdapter icons = new ShareIconAdapter(iconList);
            // The share callback is wired only if the row listener also implements
            // AdapterCallback, and only when the strip is first built.
            if (listener instanceof ShareIconAdapter.AdapterCallback) {
                icons.setListener((ShareIconAdapter.AdapterCallback) listener);
            }
            share.setAdapter(icons);
        }
    }

    public void updatePlayButton(ListItemHolder holder, VoiceFile item) {
        ImageView play = holder.findView(R.id.ib_mine_voice_play);
        play.setImageResource(item.isPlaying() ? R.drawable.ic_voice_package_detail_stop : R.drawable.ic_voice_package_detail_play);
    }
}
