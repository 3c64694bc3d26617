/*
 * Shows centred toasts built from widget_toast_layout, or a ToastUtils toast when ToastMode
 * selects the system toast. Two independent static slots are kept: toast serves refreshToast and
 * showToastMessage, and customToast serves the showCustomToast methods. Each show cancels the
 * slot's previous toast and builds a fresh one, so repeated calls replace the message instead of
 * queuing.
 */
package app.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.brinovel.zyb.R;
import com.mivivel.base.BaseApplication;

import app.resource.ResourceUtils;

/**
 * Toast帮助类
 */
public class ToastHelper {

    public static Toast customToast;
    public static Toast toast;

    /**
     * Cancels any toast still showing before creating its replacement.
     */
    public static void refreshToast(String content) {
        if (toast == null) {
            createToast(content);
        } else {
            toast.cancel();
            createToast(content);
            TextView tvToast = toast.getView().findViewById(R.id.tv_toast_text);
            tvToast.setText(content);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast == null) {
            return;
        }
        toast.cancel();
    }

    public static void showCustomToast(String message) {
        showCustomToastView(message, Toast.LENGTH_SHORT);
    }

    /**
     * Overwrites customToast without cancelling it; the callers cancel first.
     */
    public static void createCustomToast(String content) {
        View view = createToastView(content);
        customToast = new Toast(BaseApplication.getInstance().getBaseContext());
        customToast.setGravity(Gravity.CENTER, 0, 0);
        customToast.setView(view);
    }

    public static void createToast(String content) {
        View view = createToastView(content);
        toast = new Toast(BaseApplication.getInstance().getBaseContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
    }

    /**
     * Also sets ToastUtils' default gravity to centre as a side effect. The view is inflated with
     * no parent, so it is not attached.
     */
    public static View createToastView(String content) {
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(BaseApplication.getInstance().getBaseContext()).inflate(R.layout.widget_toast_layout, null);
        TextView tvToast = view.findViewById(R.id.tv_toast_text);
        tvToast.setText(content);
        return view;
    }

    /**
     * duration is a Toast.LENGTH_ constant and is applied after the view is rebuilt.
     */
    public static void showCustomToastView(String message, int duration) {
        if (customToast == null) {
            createCustomToast(message);
        } else {
            customToast.cancel();
            createCustomToast(message);
            TextView tvToast = customToast.getView().findViewById(R.id.tv_toast_text);
            tvToast.setText(message);
        }
        customToast.setDuration(duration);
        customToast.show();
    }

    public static void showToastMessage(String message) {
        if (ToastMode.useSystemToast()) {
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
            ToastUtils toastUtils = ToastUtils.getDefaultMaker();
            toastUtils.setBgResource(R.drawable.bg_toast_shape);
            toastUtils.setTextColor(ResourceUtils.getColor(R.color.colorWhite));
            ToastUtils.showShort(message);
        } else {
            if (toast == null) {
                createToast(message);
            } else {
                toast.cancel();
                createToast(message);
                TextView tvToast = toast.getView().findViewById(R.id.tv_toast_text);
                tvToast.setText(message);
            }
            toast.show();
        }
    }

    /**
     * Goes through the customToast slot, not toast.
     */
    public static void showToastResource(int resId) {
        showCustomToastView(ResourceUtils.getString(resId), Toast.LENGTH_SHORT);
    }
}
