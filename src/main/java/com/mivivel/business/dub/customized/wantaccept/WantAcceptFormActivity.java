/*
 * Form for taking on one order. It receives the order as JSON, shows its name and image, loads the
 * order's voice lines into AcceptOrderAdapter, and lets the user record, play back and submit
 * them, or mark the order as a favorite. Each recording happens in DubEffectActivity, started for
 * a result, and updateItem writes that result back into the matching row. Submitting checks the
 * rows with confirmForm, then chains createOrder, uploadAttributeCallback and uploadFile while a
 * LoadingDialog is shown. isFavorite and favoriteSerial hold the favorite state that onCreate,
 * onRightClick and presenterListener share.
 */
package com.mivivel.business.dub.customized.wantaccept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.dub.DubEffectActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;

import app.base.FinishCallbacks;
import app.dub.list.DubCache;
import app.customized.order.CustomOrderManager;
import app.ui.acceptorder.AcceptOrderAdapter;
import app.dialog.LoadingDialog;
import app.util.EventReporter;
import app.util.ExpandableTextUtils;
import app.util.ToastHelper;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.FileUtils;
import app.base.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class WantAcceptFormActivity extends BaseActivity implements View.OnClickListener {

    public TextView tvName;
    public TextView tvSubmit;
    public ImageView ivPic;
    public RecyclerView rvAccept;

    public DubOrderItem orderItem;

    public AcceptOrderAdapter adapter;

    public CustomOrderManager presenter;

    public boolean isFavorite;
    public int favoriteSerial;

    public AudioPlayer player;

    public LoadingDialog loadingDialog;

    /**
     * Request code that onActivityResult uses to recognise results coming back from
     * DubEffectActivity.
     */
    public static final int WANT_ACCEPT_RECORD = 1356;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_accept_form);

        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.want_accept);
        setTopBackground(R.color.colorBlack);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String strItem = bundle.getString("item");
            // Parses the JSON that the list fragments put under the key item.
            orderItem = JsonUtils.fromJson(strItem, DubOrderItem.class);
        }

        tvName = findViewById(R.id.tv_want_accept_vp_name);
        ivPic = findViewById(R.id.iv_want_accept_vp_pic);
        rvAccept = findViewById(R.id.rv_want_accept);
        tvSubmit = findViewById(R.id.tv_want_accept_submit);

        player = new AudioPlayer();

        presenter = new CustomOrderManager();

        // A serial of -1 marks an order that is not saved as a favorite. Any other value is copied
        // onto orderItem.serial, so the item later passed to deleteOrder carries it. For example,
        // a returned 7 shows the filled icon and sets serial to 7.
        favoriteSerial = presenter.findSerial(orderItem.vpId);

        if (favoriteSerial == -1) {
            setRightButton(R.drawable.ic_order_yet_favorite);
            isFavorite = false;
        } else {
            setRightButton(R.drawable.ic_order_already_favorite);
            orderItem.serial = favoriteSerial;
            isFavorite = true;
        }

        tvName.setText(orderItem.orderIxriLio);
        Glide.with(this).load(orderItem.orderImgUrl).into(ivPic);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAccept.setLayoutManager(layoutManager);
        adapter = new AcceptOrderAdapter(this);
        adapter.setWantAcceptListener(wantAcceptListener);
        rvAccept.setAdapter(adapter);

        // tvSubmit is the only view routed to onClick, which switches on the view id.
        tvSubmit.setOnClickListener(this::onClick);

        // The voice lines arrive asynchronously and are read from the manager in detailCallback.
        presenter.publishVoice(orderItem.vpId, detailCallback);

        // When the manager reports that an order is complete, presenterListener removes a
        // favorited order from favorites before closing the screen.
        presenter.setListener(presenterListener);
    }

    public CustomOrderManager.OrderListener presenterListener = new CustomOrderManager.OrderListener() {
        @Override
        public void onOrderCompleted() {
            if (isFavorite) {
                presenter.deleteOrder(orderItem);
            }
            finish();
        }
    };

    public FinishCallbacks.FinishListener detailCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // A null list leaves the adapter as it was, so the form shows no rows.
            ArrayList<MadeVoiceItem> items = (ArrayList<MadeVoiceItem>) presenter.getOrderVoices();
            if (items != null) {
                adapter.setItems(items);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Releases the player used by onListen before the activity is torn down.
        player.release();
        super.onDestroy();
    }

    /**
     * 确认表单是否填写完整
     *
     * @return true，表单填写完整
     */
    private boolean confirmForm() {
        if (adapter == null) {
            return false;
        }

        List<MadeVoiceItem> items = adapter.getItems();
        // Any row whose sourceUrl still equals the fixed comparison URL counts as not yet recorded
        // and fails the check. An empty item list passes, because the loop never runs.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).sourceUrl.equals("https://voice.example/funnyvoice")) {
                return false;
            }
        }

        return true;
    }

    /**
     * 更新单条模型数据
     *
     * @param url   录制音频路径
     * @param index 更新模型所在位置
     */
    private void updateItem(String url, int index) {
        if (adapter == null) {
            return;
        }

        // DubCache gives the recording's duration both as display text and as whole seconds.
        String durationStr = DubCache.getInstance().getDuration(this, url);
        int duration = DubCache.getInstance().getDurationSeconds(this, url);

        // When the duration text is empty, the row is left untouched and no redraw happens.
        if (durationStr.equals("")) {
            return;
        }

        MadeVoiceItem item = adapter.getItem(index);

        item.sourceUrl = url;
        item.playTime = durationStr;
        item.times = duration;
        // Stores the recording's length in whole KB.
        item.fileSize = (int) (FileUtils.getLength(url) / 1024);
        // Redraws every row after the change. For example, a 250,000-byte recording gives a
        // fileSize of 244 above, because the division truncates.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The resultCode is not checked; only the request code and a non-null data intent are. The
        // result must carry url and index so the right row can be updated.
        if (requestCode == WANT_ACCEPT_RECORD && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                updateItem(bundle.getString("url"), bundle.getInt("index"));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public FinishCallbacks.FinishListener uploadAttributeCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // Runs after createOrder finishes. It uploads using resource 0 and the first row's
            // recording, with 2 as the third argument; if either is missing, the dialog is
            // dismissed and the screen stays open.
            DubResourceItem.ResourceItem resource = presenter.getResourceItem(0);
            if (resource != null && adapter != null) {
                presenter.uploadFile(resource.id, orderItem.vpId, 2,
                        adapter.getItem(0).sourceUrl, uploadFileCallback);
            } else {
                loadingDialog.dismiss();
            }

        }
    };

    public FinishCallbacks.FinishListener uploadFileCallback = new FinishCallbacks.FinishListener() {
        @Override
        public void onFinish() {
            // Ends the submit chain: it closes the screen, hides the dialog shown in onClick and
            // shows a success toast.
            finish();
            loadingDialog.dismiss();
            ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_upload_success));
        }
    };

    public AcceptOrderAdapter.AcceptOrderListener wantAcceptListener = new AcceptOrderAdapter.AcceptOrderListener() {
        @Override
        public void onRecord(int position) {
            // 2025001 点击单条语音录制
            EventReporter.reportEvent("2025001", "\u70b9\u51fb\u5355\u6761\u8bed\u97f3\u5f55\u5236");
            Intent intent = new Intent(WantAcceptFormActivity.this, DubEffectActivity.class);
            Bundle bundle = new Bundle();

            bundle.putInt("index", position);
            // index lets onActivityResult find the row again; isFentaTro is passed as false.
            bundle.putBoolean("isFentaTro", false);

            intent.putExtras(bundle);
            startActivityForResult(intent, WANT_ACCEPT_RECORD);
        }

        @Override
        public void onListen(int position) {
            // Stops any current playback first, so starting a new clip cuts off the previous one.
            player.stop();

            MadeVoiceItem item = adapter.getItem(position);

            player.play(item.sourceUrl);
        }
    };

    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive with a null view or before setup has created the presenter,
        // order and adapter.
        if (v == null || presenter == null || orderItem == null || adapter == null) {
            return;
        }

        // Rapid repeated taps are dropped, so one burst of taps cannot start two createOrder
        // chains.
        if (ExpandableTextUtils.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_want_accept_submit:
                // The submit event below is reported whether or not the form passes the check.
                if (confirmForm()) {
                    // A new dialog is created for each submission and dismissed by one of the two
                    // upload callbacks.
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.show();
                    presenter.createOrder(orderItem.vpId, adapter.getItems(), uploadAttributeCallback);
                } else {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_form_no_total));
                }
                // 2025004 点击立即提交
                EventReporter.reportEvent("2025004", "\u70b9\u51fb\u7acb\u5373\u63d0\u4ea4");
                break;
        }
    }

    @Override
    public void onRightClick(View v) {
        if (presenter == null || orderItem == null) {
            return;
        }

        // Each tap switches between deleteOrder and saveOrder and updates the icon and isFavorite,
        // so the next tap does the opposite.
        if (isFavorite) {
            presenter.deleteOrder(orderItem);
            setRightButton(R.drawable.ic_order_yet_favorite);
            isFavorite = false;
            // 2025003 点击取消收藏
            EventReporter.reportEvent("2025003", "\u70b9\u51fb\u53d6\u6d88\u6536\u85cf");
        } else {
            presenter.saveOrder(orderItem);
            setRightButton(R.drawable.ic_order_already_favorite);
            isFavorite = true;
            // 2025002 点击收藏
            EventReporter.reportEvent("2025002", "\u70b9\u51fb\u6536\u85cf");
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
