/*
 * Lets the user write an infringement report of up to 120 characters and submit it. A label shows
 * the current character count. Submitting sends a JSON map of device and app details plus the text
 * through NetWork.requestWithToken and clears the input right away. Success shows a dialog whose
 * confirm closes the screen; failure puts the text back and either logs out on a "401" message or
 * shows a network toast.
 */
package com.mivivel.business.ixrilio.detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseActivity;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;
import com.mivivel.widget.button.RoundCornerButton;

import app.base.ActionCallback;
import app.account.AccountHelper;
import app.account.AppInfoHelper;
import app.resource.ResourceUtils;
import app.dialog.CurrentActivityFinder;
import app.core.dialog.MessageDialog;
import app.util.ToastHelper;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class IxriLioInfringeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * 界面布局表示 提交 按钮
     */
    public RoundCornerButton rcbSubmit;

    /**
     * 界面布局表示 输入 显示字数
     */
    public TextView infringeContent;

    /**
     * 界面布局表示 输入框
     */
    public EditText editText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_package_infringe);
        setTopTitle(R.string.infringe_top_title);
        setLeftButton(R.drawable.payment_back);
        setTopBackground(R.color.colorWhite);
        setTopTitleTextColor(R.color.colorBlack);
        updateStatusBarWithLightMode();
        rcbSubmit = findViewById(R.id.rcb_submit_infringe);
        rcbSubmit.setOnClickListener(this);
        infringeContent = findViewById(R.id.tv_infringe_text_count);
        // Starts the count label at 0 before any input, because afterTextChanged updates it only
        // for non-empty text.
        infringeContent.setText(String.format(app.resource.ResourceUtils.getString(R.string.infringe_input_count),0));
        editText = findViewById(R.id.et_infringe);
        editText.addTextChangedListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s.length()>0){
            // Above 120 characters, the overflow before the cursor and any selection are removed.
            // The edit calls afterTextChanged again, so pasted overflow is trimmed in one step.
            if(s.length()>120){
                // For example, 125 characters with the cursor and selection at the end give
                // delete(120, 125), leaving 120. The index is clamped at 0 so the start never goes
                // negative.
                s.delete(Math.max(0,editText.getSelectionStart()-(s.length()-120)),editText.getSelectionEnd());
                ToastHelper.showToastResource(R.string.dialog_input_name_too_long);
            }
            infringeContent.setText(String.format(app.resource.ResourceUtils.getString(R.string.infringe_input_count) ,s.length()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rcb_submit_infringe) {
            String infringeString = editText.getText().toString();
            // Empty text is not sent. The dialog shows the input hint, and its confirm only closes
            // the dialog.
            if (infringeString.equals("")) {
                new MessageDialog(this, new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        return;

                    }
                },ResourceUtils.getString(R.string.infringe_edit_hint)).show();
            } else {

                // Request body keys: an is a fixed app label, sv and mt are OS version and device
                // model, rm is the report text, and av and pv both hold the app version name.
                Map postMap = new HashMap();
                postMap.put("an", "魔音变声器");
                postMap.put("sv", AppInfoHelper.getAppInfo().osVersion);
                postMap.put("mt", AppInfoHelper.getAppInfo().model);
                postMap.put("rm", infringeString);
                postMap.put("av", AppUtils.getAppVersionName());
                postMap.put("pv", AppUtils.getAppVersionName());
                NetWork.requestWithToken("https://service.example/user/Question", JSON.toJSONString(postMap), new TaskCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        System.out.println("=test= :" + result);
                        MessageDialog.OnConfirmListener onConfirmListener = new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                IxriLioInfringeActivity.this.dismiss();
                            }
                        };
                        // The success dialog is built on the current foreground activity found at
                        // callback time, not on this activity. Its confirm still closes this
                        // screen.
                        MessageDialog messageDialog = new MessageDialog(CurrentActivityFinder.getCurrentActivity(), onConfirmListener,null);
                        messageDialog.show();
                    }

                    @Override
                    public void onFailed(Exception ex) {

                        // The report text is put back in the input. A failure whose message is
                        // "401" logs the user out; any other failure shows a toast.
                        editText.setText(infringeString);
                        editText.setSelection(editText.getText().length());
                        if (ex.getMessage().equals(String.valueOf(401))) {
                            AccountHelper.logout((ActionCallback) null);
                            return;
                        }
                        ToastHelper.showToastResource(R.string.toast_net_not_good);
                    }
                });
                // The input and counter are cleared as soon as the request is sent, without
                // waiting for the result. onFailed restores the text if the request fails.
                editText.setText("");
                infringeContent.setText(String.format(app.resource.ResourceUtils.getString(R.string.infringe_input_count) ,0));
            }
        }
    }
}
