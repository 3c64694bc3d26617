/*
 * Shows a non-cancelable consent dialog whose message text carries three tappable ranges, each
 * opening a protocol page through openProtocolPage with a URL and title taken from string
 * resources. onCreate builds the styled text only while messageText is still null, and it picks
 * the link offsets by the language flag. It then wires the agree and cancel buttons to onClick.
 * Agreeing stores consent in PrefsStore, dismisses the dialog and notifies the listener, while
 * cancelling kills the app's own process.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;
import com.mivivel.business.mine.MineProtocalActivity;

import app.base.LoadingDialog;
import app.config.AppConfig;
import app.resource.ResourceUtils;
import app.util.PrefsStore;
import com.blankj.utilcode.util.SizeUtils;

/**
 * 软件使用协议弹窗
 */
public class AgreementDialog extends LoadingDialog implements View.OnClickListener {

    /**
     * Called from onClick after consent is stored, with no null check, so setListener must run
     * before the user can tap agree.
     */
    public OnAgreeListener listener; //同意状态响应

    public TextView agreeButton;

    public TextView cancelButton;

    public SpannableStringBuilder messageText;

    /**
     * Chooses which pair of hard-coded character offsets each link span uses; onCreate sets it
     * from AppConfig.isEnglish().
     */
    public boolean useLongText = false; //是否为英文

    public Activity activity;  //启动本弹窗的界面

    public AgreementDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);

        useLongText = AppConfig.isEnglish();

        // A caller that assigns messageText before the dialog is created gets that text shown
        // as-is, with no link spans added here.
        if (messageText == null) {

            messageText = new SpannableStringBuilder();
            messageText.append(ResourceUtils.getString(R.string.dialog_agreement_content));

            ClickableSpan serviceURL = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openProtocolPage(R.string.service_agreement_url, R.string.service_agreement);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#0066FF"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            // Start and end are character offsets into the loaded resource string, so they must
            // change together with that text. An end past the string length makes setSpan throw
            // IndexOutOfBoundsException. For example, in the non-English text this link covers
            // characters 26 up to, but not including, 32.
            messageText.setSpan(serviceURL, useLongText?403:26, useLongText?422:32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan privacyURL = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openProtocolPage(R.string.privacy_protocol_url, R.string.privacy_protocol);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#0066FF"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            // The same offset rule applies; in the shorter text this range is 12 to 18, just
            // before the user link at 19 to 25.
            messageText.setSpan(privacyURL, useLongText?427:12, useLongText?443:18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan userURL = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openProtocolPage(R.string.user_protocol_url, R.string.user_protocol);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#0066FF"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            messageText.setSpan(userURL, useLongText?385:19, useLongText?401:25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreeButton = findViewById(R.id.tv_agreement_done);
        agreeButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.tv_agreement_cancel);
        cancelButton.setOnClickListener(this);

        TextView agreeMessage = findViewById(R.id.tv_agreement_message);
        // LinkMovementMethod routes taps to the ClickableSpans, and without it the links would
        // render but never fire. The transparent highlight removes the tap background.
        agreeMessage.setMovementMethod(LinkMovementMethod.getInstance());
        agreeMessage.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));

        agreeMessage.setText(messageText);

        // Both branches give 120dp, so the height is the same in either language.
        agreeMessage.setHeight(useLongText?SizeUtils.dp2px(120):SizeUtils.dp2px(120));

        //禁止外部点击消失
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement_done: {
                // Consent is stored before dismissal and before the listener call, so anything the
                // listener starts already sees the agreed flag.
                PrefsStore.setAgreed(true);
                this.dismiss();
                listener.OnAgreenClick();
                break;
            }
            case R.id.tv_agreement_cancel: {
                // Declining ends the app's own process outright instead of only closing the
                // dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 弹窗动作响应监听器接口
     */
    public interface OnAgreeListener {
        void OnAgreenClick();
    }

    /**
     * 设置点击监听器
     * @param listener 监听器，可用于放置后继动作
     */
    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    /**
     * 打开协议内容页面
     *
     * @param contenturl 协议地址的字符串资源id
     * @param protocol   协议标题的字符串资源id
     */
    public final void openProtocolPage(int contenturl, int protocol) {
        // Starts from the host activity given to the constructor. Both resource ids are resolved
        // to strings before they go into the "url" and "title" extras.
        Intent intent = new Intent(activity, MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", ResourceUtils.getString(contenturl));
        bundle.putString("title", ResourceUtils.getString(protocol));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
