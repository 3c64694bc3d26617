/*
 * Base screen that wraps every content view under a hidden title bar. The bar appears the first
 * time a title, button or title background is set, and its buttons route to the overridable
 * onLeftClick and onRightClick. It also offers status-bar helpers. Through a static count of
 * started screens, it tracks when the whole app leaves the foreground, so the next onStart can
 * launch the back-to-foreground ad.
 */
package com.mivivel.base;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinovel.zyb.R;
import com.mivivel.business.main.ActiveChangePollAdActivity;

import app.ad.AdFreeManager;
import app.config.AppConfig;

/**
 * Base of the app's screens: a title bar above the content (shown once a title or button is
 * set) and the app-wide "went to the background" flag.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set when the last started screen of the app stops; ad and payment screens clear it. Coming
     * back to the foreground with it set shows the back-to-foreground ad when the config asks.
     */
    public static boolean isBackground;
    /**
     * Number of screens between onStart and onStop, shared by all subclasses. Reaching zero marks
     * the app as backgrounded.
     */
    private static int startedCount;

    /**
     * Set only in setContentView(View), so the title and button setters need content set first.
     */
    private View titleBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating with a null parent drops the layout root's own layout params.
        // setContentView(View) then gives the view full width and the height left below the bar.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The vertical root stacks the title bar over the content. Height 0 with weight 1 lets the
        // content fill whatever the bar leaves.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = LayoutInflater.from(this).inflate(R.layout.layout_title_bar, root, false);
        // Stays hidden until a setter calls showTitleBar.
        titleBar.setVisibility(View.GONE);
        leftButton = titleBar.findViewById(R.id.title_left_button);
        rightButton = titleBar.findViewById(R.id.title_right_button);
        titleText = titleBar.findViewById(R.id.title_text);
        leftButton.setOnClickListener(this::onLeftClick);
        rightButton.setOnClickListener(this::onRightClick);
        root.addView(titleBar);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    private void showTitleBar() {
        // Guards calls made before setContentView.
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftButton(@DrawableRes int icon) {
        showTitleBar();
        leftButton.setImageResource(icon);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightButton(@DrawableRes int icon) {
        showTitleBar();
        rightButton.setImageResource(icon);
        rightButton.setVisibility(View.VISIBLE);
    }

    /** A text right button beside the icon one; its clicks also go to onRightClick. */
    public void setRightButton(String text) {
        // Each call adds another TextView. ALIGN_PARENT_END only takes effect if the title bar
        // layout's root is a RelativeLayout. The padding of 24 is in pixels.
        showTitleBar();
        TextView rightText = new TextView(this);
        rightText.setText(text);
        rightText.setTextColor(0xFFFFFFFF);
        rightText.setGravity(android.view.Gravity.CENTER);
        rightText.setPadding(24, 0, 24, 0);
        rightText.setOnClickListener(this::onRightClick);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_END);
        ((ViewGroup) titleBar).addView(rightText, params);
    }

    public void setRightVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTopTitle(@StringRes int title) {
        setTopTitle(getString(title));
    }

    public void setTopTitle(String title) {
        showTitleBar();
        titleText.setText(title);
    }

    public void setTopBackground(@ColorRes int color) {
        showTitleBar();
        titleBar.setBackgroundColor(ContextCompat.getColor(this, color));
    }

    public void setTopTitleTextColor(@ColorRes int color) {
        // Unlike the other title setters, this one does not reveal the title bar.
        titleText.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Empty hooks wired to the title bar buttons in setContentView. Subclasses override them to
     * react to clicks.
     */
    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {
    }

    public void dismiss() {
        finish();
        // The fade runs right after finish and replaces the default exit transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    public void updateStatusBarWithTransparent() {
        Window window = getWindow();
        // Lets the content draw under the status bar. On API 21 and up, the bar itself is made
        // transparent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    public void updateStatusBarWithLightMode() {
        if (Build.VERSION.SDK_INT >= 23) {
            // ORs in the light-status-bar flag, so the flags set by updateStatusBarWithTransparent
            // are kept. Call this after that method, because that one overwrites all the flags.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarWithColor(@ColorRes int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: screen A stops and the count goes 1 to 0, which sets isBackground. When A
        // starts again the count goes 0 to 1, and the ad opens if the config and AdFreeManager
        // allow.
        startedCount++;
        if (isBackground && AppConfig.getInstance().isBackToForegroundAd() && AdFreeManager.getInstance().canShowAd()) {
            startActivity(new Intent(this, ActiveChangePollAdActivity.class));
        }
        // Clearing the flag after the check means one return to the foreground launches the ad at
        // most once.
        isBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the app moves between screens, the new screen's onStart runs before the old one's
        // onStop, so the count stays above zero and the flag stays false. The clamp keeps an
        // unmatched onStop from driving the count negative.
        startedCount--;
        if (startedCount <= 0) {
            startedCount = 0;
            isBackground = true;
        }
    }
}
