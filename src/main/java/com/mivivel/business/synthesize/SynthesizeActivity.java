/*
 * Takes text for synthesis, shows a live character count against a limit read from a string
 * resource, and opens SynthesizeEffectActivity with the text. afterTextChanged trims overlong
 * input and enables the convert button, and the clean action resets the count and the button
 * itself. A global layout listener on the decor view shows the tool bar only while the visible
 * frame is much shorter than the screen. Before launching, gotoSetSynthesize checks, in this
 * order, for empty text, paid mode and the need to bind a phone.
 */
package com.mivivel.business.synthesize;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.login.BindPhoneActivity;
import com.mivivel.business.synthesize.seteffect.SynthesizeEffectActivity;
import com.mivivel.net.NetWork;
import com.mivivel.widget.button.RoundCornerButton;

import app.config.AppConfig;
import app.dialog.GiveUpDialog;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class SynthesizeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public EditText synthesizeEditText;
    public TextView inputCountTextView;
    public RoundCornerButton synthesizeBtn;
    public RelativeLayout toolBar;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, for example after a clear, skips this block, so the clean action resets the
        // counter and button on its own.
        if (s.length() > 0) {
            // The limit resource must hold a decimal integer, or parseInt throws here on the first
            // typed character.
            int maxCount = Integer.parseInt(ResourceUtils.getString(R.string.synthesize_max_count));
            if (s.length() > maxCount) {
                // Removes the overflow just before the cursor, so an overshooting paste is trimmed
                // to the limit in one delete and one toast. For a limit of 300 and a 305-character
                // paste, the five characters before the cursor go.
                s.delete(Math.max(0, synthesizeEditText.getSelectionStart() - (s.length() - maxCount)),
                        synthesizeEditText.getSelectionEnd());
                ToastHelper.showToastResource(R.string.synthesize_page_toast_input_too_long);
            }
            // The count is shown after any trimming, so it never shows more than the limit.
            inputCountTextView.setText(String.format(ResourceUtils.getString(R.string.synthesize_input_count), s.length()));
            synthesizeBtn.setEnabled(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthesize);
        setTopTitle(R.string.home_tab_title_05);
        setLeftButton(R.drawable.nav_back);

        toolBar = (RelativeLayout) findViewById(R.id.rl_tool);
        synthesizeEditText = (EditText) findViewById(R.id.et_edit);
        // The watcher is attached before the counter shows 0 and the button is disabled, and the
        // button stays disabled until the first character arrives.
        synthesizeEditText.addTextChangedListener(this);
        inputCountTextView = (TextView) findViewById(R.id.tv_text_count);
        inputCountTextView.setText(String.format(ResourceUtils.getString(R.string.synthesize_input_count), 0));
        ImageButton copyBtn = (ImageButton) findViewById(R.id.ib_copy);
        copyBtn.setOnClickListener(this);
        synthesizeBtn = (RoundCornerButton) findViewById(R.id.rcb_synthesize);
        synthesizeBtn.setOnClickListener(this);
        synthesizeBtn.setEnabled(false);
        TextView cleanTv = (TextView) findViewById(R.id.tv_clean);
        cleanTv.setOnClickListener(this);
        TextView doneTv = (TextView) findViewById(R.id.tv_done);
        doneTv.setOnClickListener(this);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rcb_synthesize:
                // The convert button and the done text send the same event and run the same
                // checks; done also hides the keyboard.
                EventReporter.reportEvent("2005002","点击进行转换按钮");
                gotoSetSynthesize();
                break;

            case R.id.tv_done:
                EventReporter.reportEvent("2005002","点击进行转换按钮");
                gotoSetSynthesize();
                KeyboardUtils.hideSoftInput(this);
                break;

            case R.id.tv_clean:
                // setText with an empty string triggers afterTextChanged with length 0, which does
                // nothing, so the next two lines restore the zero count and the disabled button.
                synthesizeEditText.setText("");
                inputCountTextView.setText(String.format(ResourceUtils.getString(R.string.synthesize_input_count), 0));
                synthesizeBtn.setEnabled(false);
                KeyboardUtils.hideSoftInput(this);
                break;

            case R.id.ib_copy:
                String text = synthesizeEditText.getText().toString();
                if (!text.isEmpty()) {
                    // The clipboard is taken from the application context rather than this
                    // activity, and empty text shows a toast instead of copying.
                    android.content.ClipboardManager c = (ClipboardManager) BaseApplication.getInstance().getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clipData = android.content.ClipData
                            .newPlainText("Label", text);
                    c.setPrimaryClip(clipData);
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.synthesize_copy_success));
                } else {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.synthesize_copy_is_null));
                }
                break;

            default:
                break;

        }
    }

    private void gotoSetSynthesize() {
        String synContent = synthesizeEditText.getText().toString();
        if (synContent.isEmpty()) {
            ToastHelper.showToastResource(R.string.synthesize_page_toast_input_empty);
        } else {
            // Paid mode stops here with the dialog, before the phone-binding check is reached.
            if (AppConfig.getInstance().isPaidMode()) {
                showToVipDialog();
            } else {
                if (AppConfig.getInstance().shouldShowSmsLogin()) {
                    //需要绑定手机号时跳转到绑定页面
                    BindPhoneActivity.startActivity(this);
                    // Returns after starting the binding screen, so the effect screen does not
                    // open until shouldShowSmsLogin is false.
                    return;
                }
                Intent intent = new Intent(this, SynthesizeEffectActivity.class);
                Bundle bundle = new Bundle();
                // The text travels under the key syn, which SynthesizeEffectActivity has to read
                // with the same key.
                bundle.putString("syn", synContent);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void showToVipDialog() {
        GiveUpDialog giveUpDialog = new GiveUpDialog(this,"2010010","点击放弃按钮次数");
        giveUpDialog.setListener(activity -> {

        });
        giveUpDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is requested on every resume, and its completion callback is left empty.
        NetWork.requestUserInfo(() -> {

        });
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; leaving goes through dismiss(), just like the left button.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismiss();
    }

    public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int screenHeight = ScreenUtils.getScreenHeight();

            // Integer division sets the threshold: on a 2000-pixel screen it is 400. A visible
            // bottom of 1200 gives a difference of 800, so the tool bar shows; a bottom of 1950
            // gives 50, so it is hidden.
            if (Math.abs(screenHeight - r.bottom) >  screenHeight / 5) {
                toolBar.setVisibility(View.VISIBLE);
            } else {
                toolBar.setVisibility(View.GONE);
            }
        }
    }

}
