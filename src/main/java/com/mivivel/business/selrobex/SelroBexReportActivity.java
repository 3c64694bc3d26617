/*
 * Shows a preview of one item and lets the user send a written complaint about it. onCreate parses
 * the item from the intent, wires the views and calls initData to load the cover and text. The
 * text watcher keeps the character counter in step with the input. clickSubmit checks the length,
 * shows a loading dialog and passes the item id and text to ComplaintSubmitter with a handler
 * built from this activity. The reply therefore lands in handleMessage, which dismisses the same
 * loadingDialog field that clickSubmit set.
 */
package com.mivivel.business.selrobex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.Message;
import com.mivivel.business.selrobex.detailbean.bean.SelroBexBean;

import app.base.MessageHandler;
import app.base.json.JsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.resource.ResourceUtils;
import app.dialog.ConfirmDialog2;
import app.dialog.LoadingDialog;
import app.dialog.ReportSuccessDialog;
import app.image.RoundedCornerTransform;
import app.upload.ComplaintSubmitter;
import app.util.StringUtils;
import app.util.ToastHelper;

/**
 * Report screen for one SelroBexBean, received as JSON under the "item" extra. It submits the
 * typed complaint, and the reply comes back through handleMessage.
 */
public class SelroBexReportActivity extends BaseActivity implements MessageHandler {
    public ImageView ivItemPic;
    public TextView tvItemContent;
    public EditText etReportContent;
    public TextView tvWordsCount;
    public TextView tvSubmit;

    public SelroBexBean selroBexBean;
    public ComplaintSubmitter mPresenter;

    /**
     * Shared between clickSubmit and handleMessage. It is replaced on every tap, so handleMessage
     * dismisses whichever dialog was created last.
     */
    public LoadingDialog loadingDialog;

    public RoundedCornerTransform transform;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_fate_report);

        // Without extras, selroBexBean stays null. initData then skips the preview, and
        // clickSubmit sends no complaint.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String item = bundle.getString("item");
            selroBexBean = JsonUtils.fromJson(item, SelroBexBean.class);
        }

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.music_fate_report);

        this.ivItemPic = (ImageView) findViewById(R.id.iv_music_fate_item_pic);
        this.tvItemContent = (TextView) findViewById(R.id.tv_music_fete_item_content);
        this.etReportContent = (EditText) findViewById(R.id.et_report_content);
        this.tvWordsCount = (TextView) findViewById(R.id.tv_report_words_count);
        this.etReportContent.addTextChangedListener(contentWatcher);
        // The watcher only fires on edits, so the counter is seeded with 0 here before anything is
        // typed.
        this.tvWordsCount.setText(String.format(ResourceUtils.getString(R.string.music_fate_report_limit_format), 0));
        this.tvSubmit = (TextView) findViewById(R.id.tv_submit);
        this.tvSubmit.setOnClickListener(v -> clickSubmit());
        initData();
    }

    private void initData() {
        if (selroBexBean != null) {
            // The 8 dp radius is converted to pixels for the screen density, and all four corners
            // are rounded.
            transform = new RoundedCornerTransform(this, SizeUtils.dp2px(8.0f));
            transform.setCorners(true, true, true, true);
            String coverImg = selroBexBean.coverImg;
            // A null or empty cover URL falls back to the bundled default drawable, with the same
            // rounded-corner transform applied.
            if (coverImg != null && coverImg.length() > 0) {
                Glide.with(this)
                        .load(selroBexBean.coverImg)
                        .transform(transform)
                        .into(ivItemPic);
            } else {
                Glide.with(this)
                        .load(R.drawable.music_fate_default_cover)
                        .transform(transform)
                        .into(ivItemPic);
            }
            // Line breaks are stripped so that multi-line content shows as one run of text in the
            // preview.
            this.tvItemContent.setText(StringUtils.removeLineBreaks(selroBexBean.content));
        }
    }

    private void clickSubmit() {
        // A new LoadingDialog is built on every tap, even when the length check fails and it is
        // never shown.
        loadingDialog = new LoadingDialog(this);
        // Length counts UTF-16 chars. For example, 9 characters shows the warning dialog and
        // returns before any loading dialog appears, while 10 characters passes.
        if (etReportContent.getText().toString().length() < 10) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.iconRes = R.drawable.ic_info_tips_warning;
            dialog.buttonText = ResourceUtils.getString(R.string.tip_dialog_know);
            dialog.message = "举报内容需要10个字以上，请详细内容";
            dialog.show();
            return;
        }
        // The dialog stays up until handleMessage dismisses it, whatever code comes back.
        loadingDialog.show();
        if (selroBexBean != null) {
            mPresenter = new ComplaintSubmitter();
            mPresenter.submitComplaint(selroBexBean.id, etReportContent.getText().toString(), Message.createHandler(this));
        }
    }

    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the setText("") in handleMessage, which brings the
            // counter back to 0.
            tvWordsCount.setText(String.format(ResourceUtils.getString(R.string.music_fate_report_limit_format), s.length()));
        }
    };

    public void showMessage(@NonNull String msg) {
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Code 1 shows the success dialog; any other code closes the loading dialog and shows an
        // error. Clearing the input afterwards means a second tap fails the length check until new
        // text is typed.
        switch (message.code) {
            case 1:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                new ReportSuccessDialog(this).show();
                etReportContent.setText("");
                break;
            default:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastHelper.showToastResource(R.string.toast_error);
        }
    }

    /**
     * The top-bar back button closes the screen without setting any result.
     */
    @Override
    public void onLeftClick(View view) {
        this.finish();
    }
}
