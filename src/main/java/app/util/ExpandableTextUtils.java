/*
 * Toggles a TextView between a truncated text ending in a tappable 查看全部 link and the full text
 * ending in a tappable 收起 link, and offers a click-debounce check. createEllipsizeListener waits
 * for a layout; if the text runs past five lines, it cuts at the end of the fifth line, adds "..."
 * and calls appendExpandLink. appendExpandLink and appendCollapseLink each install a ClickableSpan
 * whose tap calls the other with the same original and fullText, so the toggle state lives only in
 * those span closures. isRapidClick times repeat calls per caller file and line in a shared static
 * map.
 */
package app.util;

import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.widget.LinkTouchMovementMethod;

import java.util.HashMap;
import java.util.Map;

public class ExpandableTextUtils {
    /**
     * Keys are caller file name plus line number and values are the last call time in
     * milliseconds; cleared wholesale once it holds more than 1000 entries.
     */
    public static Map<String, Long> recentClickTimes = new HashMap<>();

    public static void appendCollapseLink(TextView textView, CharSequence original, String fullText) {
        final String suffixText = "收起";
        // The full text is followed by a newline and the collapse link text.
        String newText = fullText + "\n" + suffixText;

        SpannableStringBuilder spann = new SpannableStringBuilder(newText);
        // Tapping the collapse link calls appendExpandLink, which restores the truncated text.
        spann.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                appendExpandLink(textView, original, fullText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#53B0FF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, spann.length() - suffixText.length(), spann.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spann);
        // Spans only receive taps when a movement method is set, so without this the link would
        // not respond.
        textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    public static void appendExpandLink(TextView textView, CharSequence original, String fullText) {
        final String suffixText = "查看全部";
        // original is the already truncated text ending in "...", so the link follows it on its
        // own line.
        CharSequence newText = original + "\n" + suffixText;

        SpannableStringBuilder spann = new SpannableStringBuilder(newText);
        spann.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping calls appendCollapseLink with the same arguments, so the two methods
                // alternate indefinitely.
                appendCollapseLink(textView, original, fullText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#53B0FF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, newText.length() - suffixText.length(), newText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spann);
        textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    /**
     * @param textView textView
     * @param fullText 全部内容
     * @return ViewTreeObserver.OnGlobalLayoutListener
     */
    public static ViewTreeObserver.OnGlobalLayoutListener createEllipsizeListener(final TextView textView, final String fullText) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Layout layout = textView.getLayout();
                // Before the first layout there is no Layout; returning here leaves the listener
                // registered so it runs again on the next pass.
                if (layout == null) return;

                final int count = layout.getLineCount();
                // A null fullText is set as is (the view shows nothing). Text that fits in five
                // lines and was not altered is also restored. When it fits but its length differs,
                // neither branch runs and the listener is simply removed.
                if (fullText == null || (count <= 5 && textView.length() == fullText.length())) {
                    textView.setText(fullText);
                } else if (count > 5) {
                    // 截断到第5行末尾
                    final int end = layout.getLineEnd(4) - 1;
                    // If the displayed layout is longer than fullText, the cut would be out of
                    // range; returning keeps the listener for a later pass.
                    if (fullText.length() < end) return;
                    final CharSequence text = fullText.subSequence(0, end) + "...";

                    appendExpandLink(textView, text, fullText);
                }

                // The listener removes itself after one handled pass so the relayout caused by
                // setText does not retrigger it; the newer removal method exists only from API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        };
    }

    //双击
    public static boolean isRapidClick() {
        if (recentClickTimes.size() > 1000) recentClickTimes.clear();
        boolean rapid;
        // stacks[0] is this method and stacks[1] its direct caller, so each call site gets its own
        // timer.
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        String name = stacks[1].getFileName() + stacks[1].getLineNumber();
        Long lastT = recentClickTimes.get(name);
        long now = System.currentTimeMillis();
        // The time is stored even when the click counts as rapid, so a steady stream of taps under
        // 500 ms apart keeps being rejected.
        recentClickTimes.put(name, now);
        // On the first call lastT is null, so t equals the current epoch time and the call is not
        // rapid.
        long t = (now - (lastT == null ? 0 : lastT));
        // Calls at 1000 ms and 1300 ms give t = 300 and count as rapid; t = 0 (same millisecond)
        // or a negative gap from a clock change does not.
        rapid = 0 < t && t < 500;
        return rapid;
    }

}
