/*
 * Opens a QQ chat with a given number through the mqqwpa URL scheme, after checking that the QQ
 * package is present and showing an error toast if it is not.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brinovel.zyb.R;

public class QqChatHelper {

    //qq是否安装
    public static boolean isQqInstalled(Context context){
        try {
            // GET_UNINSTALLED_PACKAGES also matches a package that was removed but kept its data.
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    //构造跳转qq聊天界面的url
    public static String buildQqChatUrl(String qqNumber){
        return "mqqwpa://im/chat?chat_type=wpa&uin="
                + qqNumber +"&version=1";
    }

    //跳转到qq聊天界面
    public static void openQqChat(Context context, String qqNumber){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                buildQqChatUrl(qqNumber)));
        if (isQqInstalled(context)) {
            // No NEW_TASK flag is set, so the caller must pass an Activity context.
            context.startActivity(intent);
        } else {
            ToastHelper.showToastResource(R.string.toast_QQ_error);
        }
    }
}
