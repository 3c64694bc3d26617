/*
 * Asks for confirmation with the ConfirmDialog layout and, when its done button is tapped, hands
 * the stored URL to the system as a VIEW intent; any other button only closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.resource.ResourceUtils;

/**
 * 确认后在浏览器中打开链接的对话框
 */
public class BrowserLinkDialog extends ConfirmDialog {

    private Activity activity;
    private String url;

    public BrowserLinkDialog(@NonNull Activity activity, String title,
                             String message, String url) {
        // No confirm listener is passed because onClick is overridden here and handles both
        // buttons itself.
        super(activity, title, message, null);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_dialog_favorite_done){
            BrowserLinkDialog.openBrowser(activity,url);

        }
        dismiss();
    }

    public static void openBrowser(Context context, String downloadUrl) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets a context that is not an activity start the browser.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri data = Uri.parse(downloadUrl);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, ResourceUtils.getString(R.string.toast_open_browser_error), Toast.LENGTH_SHORT).show();
        }
    }
}
