/*
 * Wraps the WeChat open SDK to check installation and share web pages. The IWXAPI instance is
 * created lazily and registered with an app id taken from setAppId, then AppConfig, then
 * AppConstants. setAppId only takes effect if it is called before the first getWxApi or
 * isWxInstalled call, since the instance is never recreated. shareWebpage uses wxApi directly, so
 * one of those calls must come first.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinovel.zyb.R;
import com.mivivel.base.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.AppConfig;
import app.constants.AppConstants;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.ImageUtils;

/**
 * 微信分享
 */
public class WechatShare {

    public static IWXAPI wxApi;

    public static String appId = "";

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            initWxApi();
        }
        return wxApi;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    /**
     * Shows a not-installed toast before returning false.
     */
    public static boolean isWxInstalled() {
        if (wxApi == null) {
            initWxApi();
        }
        if (wxApi.isWXAppInstalled()) {
            return true;
        } else {
            ToastHelper.showToastResource(R.string.wechat_is_not_installed);
            return false;
        }
    }

    public static void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance().getBaseContext(), getAppId(), true);
        wxApi.registerApp(getAppId());
    }

    /**
     * Uses appId when non-empty; otherwise the AppConfig value when it is non-null and non-empty;
     * otherwise the constant.
     */
    public static String getAppId() {
        String wechatId = appId;
        if (wechatId.isEmpty()) {
            wechatId = AppConfig.getInstance().getWxAppId();
        }
        if (wechatId == null || wechatId.length() <= 0) {
            wechatId = AppConstants.wxId;
        }
        return wechatId;

    }

    /**
     * Tags each request with type plus the current milliseconds, so requests made in the same
     * millisecond share a tag; a null type gives the milliseconds alone.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Returns silently for a null or empty URL. The message carries the share slogan as
     * description, the app name as title and the launcher icon as thumbnail. wxScene is a
     * SendMessageToWX.Req scene constant.
     */
    public static void shareWebpage(String pageUrl, int wxScene) {

        if (pageUrl == null || pageUrl.length() == 0) {
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = pageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.description = ResourceUtils.getString(R.string.share_slogan);
        msg.title = ResourceUtils.getString(com.qq.e.R.string.app_name);

        Bitmap thumb = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        msg.thumbData = ImageUtils.bitmap2Bytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("Req");
        req.message = msg;
        req.scene = wxScene;

        wxApi.sendReq(req);
    }

}
