package app.mine.favorite;

import androidx.annotation.NonNull;

import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;

import app.ixmelin.ui.IxmeLinDetailAdapter;

import java.util.List;

/**
 * The pack detail's row of share targets (app.ixmelin.ui.ShareIconAdapter) for MineVoiceActivity:
 * a tap on a target and a long-press removal reach its AdapterCallback.
 */
public class ShareIconAdapter extends app.ixmelin.ui.ShareIconAdapter {
    public ShareIconAdapter(List<AppIcon> appInfoList) {
        super(appInfoList);
    }

    public void setListener(AdapterCallback listener) {
        super.setListener(new IxmeLinDetailAdapter.IxmeLinDetailListener() {
            @Override
            public void onDownloadingChanged(boolean isDownloading) {
            }

            @Override
            public void onFavoriteClick(IxmeLinDetailItem item, int position) {
            }

            @Override
            public void onSendClick(IxmeLinDetailItem item) {
            }

            @Override
            public void onShareClick(@NonNull String packagename) {
                listener.onSendFile(packagename);
            }

            @Override
            public void deleteAPP(int position) {
                listener.deleteAPP(position);
            }
        });
    }

    /** MineVoiceActivity: a tap on a target sends to it, a long-press removal drops its stored slot. */
    public interface AdapterCallback {
        void onSendFile(String packageName);

        void deleteAPP(int position);
    }
}
