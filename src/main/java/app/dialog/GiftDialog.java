/*
 * Shows a bottom-anchored, full-width dialog listing gifts in a three-column grid. The GiftAdapter
 * reports taps through adapterListener, which records the tapped index. The send button passes
 * that index to GiftSelectListener and dismisses, while the close icon only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.business.selrobex.gift.GiftBean;

import java.util.List;

import app.base.LoadingDialog;
import gift.dialog.GiftAdapter;

/**
 * @Desc: 礼物弹窗
 */
public class GiftDialog extends LoadingDialog {
    public RecyclerView giftList;
    /**
     * Stays 0 until a gift is tapped, so sending without a tap reports index 0.
     */
    public int selectedIndex = 0;
    public List<GiftBean> gifts;
    public Context context;
    public GiftSelectListener listener;

    public interface GiftSelectListener {
        void onGiftSelected(int index);
    }

    public void setListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    public GiftAdapter.OnGiftClickListener adapterListener = new GiftAdapter.OnGiftClickListener() {
        @Override
        public void onGiftClick(int index) {
            // Only stores the index; nothing is sent until the send button is pressed.
            selectedIndex = index;
        }
    };

    public GiftDialog(@NonNull Activity context, List<GiftBean> gifts) {
        super(context);
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_send_gift);

        Window window = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.windowAnimations = R.style.BottomInAndOutStyle;

        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // Must follow setContentView, since setupList looks up the RecyclerView in that layout.
        setupList();

        findViewById(R.id.iv_close_dialog).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.tv_send_gift_btn).setOnClickListener(v -> {
            // Without a listener the tap still dismisses, and the selection is dropped.
            if (listener != null) {
                listener.onGiftSelected(selectedIndex);
            }
            dismiss();
        });
    }

    public final void setupList() {
        giftList = findViewById(R.id.rv_gift_list);
        // GridLayoutManager subclasses LinearLayoutManager; with vertical orientation it lays out
        // three gifts per row and scrolls downward.
        LinearLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        giftList.setLayoutManager(manager);

        GiftAdapter adapter = new GiftAdapter(context, gifts);
        adapter.setListener(adapterListener);
        giftList.setAdapter(adapter);
    }
}
