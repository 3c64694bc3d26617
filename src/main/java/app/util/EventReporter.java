/*
 * Sends app events and monitoring data to remote HTTP endpoints and to analytics SDKs
 * (MobclickAgent, TalkingDataSDK). Event payloads are built by buildEventParams or
 * buildOperateLogJson as nested JSON: event data, a device block, and an analysis block of
 * device-state values. Each payload is encrypted and encoded by AesUtils, wrapped as the single
 * field data, and handed to a request chain started by a.b with an endpoint URL. Methods that
 * check NetworkHelper.hasNetwork return early when it is false, and only sendEvent reports that,
 * to its optional callback. The static sessionId is set by refreshSessionId and read by
 * reportEventInSession. Exceptions while encrypting or building a request are printed and
 * swallowed, so callers never learn of failures.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mivivel.MainApplication;
import com.mivivel.net.NetWork;
import com.mivivel.net.NetWorkInterface;
import com.qq.e.R;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.analytics.MobclickAgent;

import app.account.AccountHelper;
import app.account.AppInfoHelper;
import app.config.AppConfig;
import app.resource.ResourceUtils;
import f.y.a.a;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.EncodeUtils;

public class EventReporter {

    /**
     * Null until refreshSessionId is first called; reportEventInSession passes it on as it stands.
     */
    public static String sessionId; //会话id

    /**
     * 初始化网络请求库
     */
    public static void initHttpClient() {
        // All three timeouts are 5 seconds; the built client, the application instance and the
        // value 3 are then passed to the object returned by a.i().
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 超时时间
        builder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        a manager = a.i();
        manager.a(MainApplication.getInstance());
        manager.a(builder.build());
        manager.a(3);
    }

    /**
     * 上报支付监控信息
     *
     * @param appId       appId
     * @param paySellerId paySellerId
     * @param errorMsg    errorMsg
     */
    public static void reportPayMonitor(String appId, String paySellerId, String errorMsg) {

        // Unlike the other senders, no network check is made before building this request.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Map<String, String> bodyMap = new HashMap<>();
        Map<String, Object> queryMap = NetWork.getCustomerMap();
        bodyMap.put("appId", appId);
        bodyMap.put("paySellerId", paySellerId);
        // The message is prefixed with the app name and suffixed with the signing-certificate
        // SHA1, so the receiver can tell which app and signature it came from.
        bodyMap.put("errorMsg", ResourceUtils.getString(R.string.app_name) + errorMsg + "，签名SHA1：" + AppInfoHelper.getSignatureSha1());
        // The customer query map is nested as a JSON string, which keeps bodyMap a flat
        // string-to-string map.
        bodyMap.put("query", JSON.toJSONString(queryMap));
        String json = JSON.toJSONString(bodyMap);
        try {
            // Uses the fixed literal key passed here, not AppConfig's key (reportAdEvent,
            // reportUserOperate) or AesUtils' default key (sendEvent).
            String encrypted = AesUtils.encrypt(json, "YOUR_KEY");
            encrypted = AesUtils.encode(encrypted);
            Map<String, Object> error = new HashMap<>();
            error.put("data", encrypted);
            // The only field sent is data, holding the encoded ciphertext, serialized as JSON with
            // the UTF-8 JSON media type.
            f.y.a.k.b stringResult = (f.y.a.k.b) ((f.y.a.k.b) a.b("https://monitor.example/dingdingMonitor/businessMonitor/payMonitor")
                    .a(2)).a(JSON.toJSONString(error), mediaType);
            // Neither response callback looks at the response; the first only defers to the
            // superclass.
            stringResult.execute(new f.y.a.d.d_2() {

                @Override
                public void a(f.y.a.j.d_2<String> response) {
                    super.a(response);
                }

                @Override
                public void b(f.y.a.j.d_2<String> response) {

                }
            });
        } catch (Exception e) {
            // A failure here is only printed; nothing is retried or reported to the caller.
            e.printStackTrace();
        }

    }

    /**
     * 生成新的sessionId
     */
    public static void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void reportEvent(String eventId, final String eventContent) {
        // The first four characters of eventId become the position id, so an eventId shorter than
        // four characters throws StringIndexOutOfBoundsException before anything is sent. Ad id
        // and ad count go out empty.
        sendEvent(eventId, "", "", eventId.substring(0, 4), eventContent, (NetWorkInterface) null);
        // The event is also counted by MobclickAgent even when sendEvent returned early for lack
        // of network.
        MobclickAgent.onEvent(MainApplication.getInstance(), eventId);
    }

    /**
     * Same server send as reportEvent, plus a MobclickAgent event carrying jsonObject's fields.
     */
    public static void reportEventWithData(String eventId, String eventContent, JSONObject jsonObject) {
        sendEvent(eventId, "", "", eventId.substring(0, 4), eventContent, (NetWorkInterface) null);
        com.alibaba.fastjson.TypeReference<Map<String, String>> typeReference = new com.alibaba.fastjson.TypeReference<Map<String, String>>() {
        };
        // jsonObject must be non-null; its JSON text is parsed into a string map with no extra
        // parser features, since the Feature array is empty.
        Map<String, String> map = JSON.parseObject(jsonObject.toString(), typeReference, new com.alibaba.fastjson.parser.Feature[0]);
        MobclickAgent.onEvent(MainApplication.getInstance(), eventId, map);
    }

    /**
     * 带当前sessionId上报事件
     */
    public static void reportEventInSession(String eventId, final String adId, final String eventContent) {
        // Same four-character rule as reportEvent: shorter event ids throw here.
        final String positionId = eventId.substring(0, 4);
        // Arguments go in by position: sessionId fills sendEvent's adId slot, eventContent fills
        // adCount, and adId fills eventContent. On the wire, ad_id therefore holds the session id,
        // ad_count the content and description the ad id. fastjson omits null map values by
        // default, so ad_id is absent before the first refresh.
        sendEvent(eventId, sessionId, eventContent, positionId, adId, (NetWorkInterface) null);
    }

    public static void reportAdEvent(String eventId, final String adId, @Nullable final String adCount) {

        // Without network the event is dropped silently; there is no callback here.
        if (!NetworkHelper.hasNetwork()) {
            return;
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final String positionId = eventId.substring(0, 4);
        String tempAdCount = "";
        // A null adCount is sent as an empty string rather than being left out of the JSON.
        if (adCount != null) {
            tempAdCount = adCount;
        }

        // Arguments go in by position: adId lands in the description field, ad_id and ad_time are
        // empty, and the signing variant adds sign to the payload.
        String originBody = buildEventParams(eventId, "", "", tempAdCount, positionId, adId, true);
        String body = null;

        // 加密
        String key = AppConfig.getInstance().getEncryptKey();
        try {
            body = AesUtils.encrypt(originBody, key);
            body = AesUtils.encode(body);

            String authValue = "";
            // The Authorization value is "type token" only when both parts are non-empty, e.g.
            // type Bearer and token abc give "Bearer abc"; otherwise it is an empty string.
            if (!TextUtils.isEmpty(AccountHelper.getAccountType()) && !TextUtils.isEmpty(AccountHelper.getAccessToken())) {
                authValue = AccountHelper.getAccountType() + " " + AccountHelper.getAccessToken();
            }

            // sign is the Base64 of "certificate SHA1,user id"; it is URL-encoded below because
            // Base64 output may contain +, / and =.
            String rawSign = AppInfoHelper.getSignatureSha1() + "," + AccountHelper.getUserId();
            String sign = EncodeUtils.base64Encode2String(rawSign.getBytes());

            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("data", body);
            // The chain receives 2, the Authorization pair, the wrapped body passed through
            // NetWork.getLastUrl with the JSON media type, and the pairs vapi=1, pkg=package name
            // and sign.
            f.y.a.k.b stringResult = (f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) a.b("https://api.example/ad/event")
                    .a(2))
                    .a("Authorization", authValue))
                    .a(NetWork.getLastUrl(JSON.toJSONString(errorMap)), mediaType))
                    .a("vapi", "1"))
                    .a("pkg", AppInfoHelper.getAppInfo().packageName))
                    .a("sign", URLEncoder.encode(sign));
            // Responses are not used; the first callback only defers to the superclass.
            stringResult.execute(new f.y.a.d.d_2() {

                @Override
                public void a(f.y.a.j.d_2<String> response) {
                    super.a(response);

                }

                @Override
                public void b(f.y.a.j.d_2<String> response) {

                }
            });
        } catch (Exception e) {
            // Encryption or request-building failures are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * 用于用户数据操作上传
     *
     * @param content 上传内容
     */
    public static void reportUserOperate(final String content) {

        // With no network the operation log is dropped without notice.
        if (!NetworkHelper.hasNetwork()) {
            return;
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Unlike event payloads, this body has no event_id and always carries sign.
        String originBody = buildOperateLogJson(content);
        String body = null;

        // 加密
        String key = AppConfig.getInstance().getEncryptKey();
        try {
            body = AesUtils.encrypt(originBody, key);
            body = AesUtils.encode(body);

            String authValue = "";
            if (!TextUtils.isEmpty(AccountHelper.getAccountType()) && !TextUtils.isEmpty(AccountHelper.getAccessToken())) {
                authValue = AccountHelper.getAccountType() + " " + AccountHelper.getAccessToken();
            }

            String rawSign = AppInfoHelper.getSignatureSha1() + "," + AccountHelper.getUserId();
            String sign = EncodeUtils.base64Encode2String(rawSign.getBytes());

            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("data", body);
            // Same chain shape as reportAdEvent, aimed at the operation-log endpoint.
            f.y.a.k.b stringResult = (f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) a.b("https://api.example/User/operatelog")
                    .a(2))
                    .a("Authorization", authValue))
                    .a(NetWork.getLastUrl(JSON.toJSONString(errorMap)), mediaType))
                    .a("vapi", "1"))
                    .a("pkg", AppInfoHelper.getAppInfo().packageName))
                    .a("sign", URLEncoder.encode(sign));
            // Both callbacks are empty, so this is fire-and-forget.
            stringResult.execute(new f.y.a.d.d_2() {

                @Override
                public void a(f.y.a.j.d_2<String> response) {

                }

                @Override
                public void b(f.y.a.j.d_2<String> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEvent(String eventId, @Nullable String adId, @Nullable String adCount
            , String positionId, String eventContent, @Nullable NetWorkInterface callBack) {

        // Without network, the optional callback gets code -2 and the localized no-network text.
        // It is never called on any other path, including success or later failure.
        if (!NetworkHelper.hasNetwork()) {
            if (callBack != null) {
                callBack.onFailed(-2, ResourceUtils.getString(com.brinovel.zyb.R.string.no_network));
            }
            return;
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Unsigned variant, with ad_time always empty; reportEvent and reportEventInSession both
        // route through here.
        String originBody = buildEventParams(eventId, adId, "", adCount, positionId, eventContent);
        String body = null;

        try {
            // Uses AesUtils' default key, unlike the AppConfig key used by the other signed
            // senders.
            String key = AesUtils.getDefaultKey();
            body = AesUtils.encrypt(originBody, key);
            body = AesUtils.encode(body);

            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("data", body);
            // This request gets the wrapped body directly, without NetWork.getLastUrl, and carries
            // no Authorization or sign, only vapi=1 and pkg.
            f.y.a.k.b stringResult = (f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) ((f.y.a.k.b) a.b("https://events.example/eventlog/funnyvoice")
                    .a(2))
                    .a("vapi", "1"))
                    .a("pkg", AppInfoHelper.getAppInfo().packageName))
                    .a(JSON.toJSONString(errorMap), mediaType);
            stringResult.execute(new f.y.a.d.d_2() {

                @Override
                public void a(f.y.a.j.d_2<String> response) {
                    super.a(response);
                }

                @Override
                public void b(f.y.a.j.d_2<String> response) {
                }

            });
        } catch (Exception e) {
            // Failures are printed only; the callback is not told.
            e.printStackTrace();
        }
    }

    /**
     * Builds the same device and analysis blocks as buildEventParams, but event_data holds only
     * content.
     */
    public static String buildOperateLogJson(String content) {

        // The application's base context feeds every DeviceStatus query below.
        Context context = MainApplication.getInstance().getBaseContext();
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, String> eventDataMap = new HashMap<>();
        Map<String, Object> deviceMap = new HashMap<>();
        Map<String, Object> analysisMap = new HashMap<>();

        eventDataMap.put("content", content);

        deviceMap.put("client_id", DeviceInfo.getOrCreateUuid());
        deviceMap.put("imei", AppInfoHelper.getAppInfo().imei);
        deviceMap.put("oaid", AppInfoHelper.getAppInfo().oaid);
        deviceMap.put("android_id", AppInfoHelper.getAppInfo().androidId);
        deviceMap.put("mac", AppInfoHelper.getAppInfo().macAddress);
        deviceMap.put("sys_version_code", DeviceInfo.getSdkVersion());
        deviceMap.put("sys_version_name", AppInfoHelper.getAppInfo().osVersion);
        deviceMap.put("machine", AppInfoHelper.getAppInfo().model);
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("channel", DeviceInfo.getChannel());
        deviceMap.put("app_version", DeviceInfo.getVersionName());
        deviceMap.put("app_package", DeviceInfo.getBasePackageName());
        deviceMap.put("app_name", ResourceUtils.getString(R.string.app_name));
        deviceMap.put("product_id", "1");
        deviceMap.put("ua", DeviceInfo.getUserAgent());
        // network joins the APN type and the network subtype with an underscore.
        deviceMap.put("network", NetWork.getAPNType() + "_" + DeviceInfo.getNetworkSubtype());
        analysisMap.put("aliLastModified", DeviceStatus.getAliLastModified(context));
        analysisMap.put("batteryLevel", DeviceStatus.getBatteryLevel(context));
        analysisMap.put("brightness", DeviceStatus.getBrightness(context));
        Map<String, Object> cellMap = new HashMap<>();

        // cellInfo is dereferenced at once, so getCellInfo must return non-null or this throws.
        DeviceStatus.CellInfo cellInfo = DeviceStatus.getCellInfo(context);
        cellMap.put("CID", cellInfo.cid);
        cellMap.put("LAC", cellInfo.lac);
        analysisMap.put("cell", cellMap);
        analysisMap.put("hasLocationPermission", DeviceStatus.hasLocationPermission(context));
        analysisMap.put("hasSimCard", DeviceStatus.hasSimCard(context));
        analysisMap.put("hasStoragePermission", DeviceStatus.hasStoragePermission(context));
        analysisMap.put("isCharging", DeviceStatus.isCharging(context));
        analysisMap.put("isInEmulator", DeviceStatus.isInEmulator());
        analysisMap.put("isInVirtual", DeviceStatus.isInVirtual(DeviceInfo.getBasePackageName()));
        analysisMap.put("isRoot", DeviceStatus.isRoot());
        analysisMap.put("isXposedExist", DeviceStatus.isXposedExist());
        analysisMap.put("qqLastModified", DeviceStatus.getQqLastModified(context));
        analysisMap.put("wxLastModified", DeviceStatus.getWxLastModified(context));

        // The analysis map nests inside device, not at the top level of the payload.
        deviceMap.put("analysis", analysisMap);

        paramMap.put("event_data", eventDataMap);
        paramMap.put("device", deviceMap);
        // Always signed, unlike buildEventParams where sign is optional.
        paramMap.put("sign", AppInfoHelper.getSignatureSha1());

        return JSON.toJSONString(paramMap);
    }

    public static void reportTalkingData(String eventId) {
        // No properties are attached; the 0 and null go straight to TalkingDataSDK.onEvent.
        TalkingDataSDK.onEvent(MainApplication.getInstance(), eventId, 0, null);
    }

    public static void reportTalkingDataParam(String eventId, String label, String param) {
        Map<String, Object> map = new HashMap<String, Object>();
        // label is the single map key, so each call sends exactly one property.
        map.put(label, param);
        TalkingDataSDK.onEvent(MainApplication.getInstance(), eventId, 0, map);
    }

    //上报失败错误信息
    public static void reportTalkingDataError(String eventId, String errorCode) {
        // The property key is always errorCode, whatever the event.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("errorCode", errorCode);
        TalkingDataSDK.onEvent(MainApplication.getInstance(), eventId, 0, map);
    }

    public static String buildEventParams(String eventId, String adId, String adTime, String adCount, String positionId, String eventContent) {
        // Default variant without sign, used by sendEvent.
        return buildEventParams(eventId, adId, adTime, adCount, positionId, eventContent, false);
    }

    public static String buildEventParams(String eventId, String adId, String adTime, String adCount, String positionId, String eventContent, boolean isSign) {

        // Each call re-reads all device and analysis values; nothing is cached between events.
        Context context = MainApplication.getInstance().getBaseContext();
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, String> eventDataMap = new HashMap<>();
        Map<String, Object> deviceMap = new HashMap<>();
        Map<String, Object> analysisMap = new HashMap<>();

        // event_data values are strings; null ones (e.g. a null adCount from sendEvent) are left
        // out by fastjson's default serialization.
        eventDataMap.put("ad_id", adId);
        eventDataMap.put("ad_time", adTime);
        eventDataMap.put("ad_count", adCount);
        eventDataMap.put("position_id", positionId);
        eventDataMap.put("description", eventContent);

        deviceMap.put("client_id", DeviceInfo.getOrCreateUuid());
        deviceMap.put("imei", AppInfoHelper.getAppInfo().imei);
        deviceMap.put("oaid", AppInfoHelper.getAppInfo().oaid);
        deviceMap.put("android_id", AppInfoHelper.getAppInfo().androidId);
        deviceMap.put("mac", AppInfoHelper.getAppInfo().macAddress);
        deviceMap.put("sys_version_code", DeviceInfo.getSdkVersion());
        deviceMap.put("sys_version_name", AppInfoHelper.getAppInfo().osVersion);
        deviceMap.put("machine", AppInfoHelper.getAppInfo().model);
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("channel", DeviceInfo.getChannel());
        deviceMap.put("app_version", DeviceInfo.getVersionName());
        deviceMap.put("app_package", DeviceInfo.getBasePackageName());
        deviceMap.put("app_name", ResourceUtils.getString(R.string.app_name));
        deviceMap.put("product_id", "1");
        deviceMap.put("ua", DeviceInfo.getUserAgent());
        deviceMap.put("network", NetWork.getAPNType() + "_" + DeviceInfo.getNetworkSubtype());
        analysisMap.put("aliLastModified", DeviceStatus.getAliLastModified(context));
        analysisMap.put("batteryLevel", DeviceStatus.getBatteryLevel(context));
        analysisMap.put("brightness", DeviceStatus.getBrightness(context));
        Map<String, Object> cellMap = new HashMap<>();

        // Must return non-null, since cid and lac are read straight away.
        DeviceStatus.CellInfo cellInfo = DeviceStatus.getCellInfo(context);
        cellMap.put("CID", cellInfo.cid);
        cellMap.put("LAC", cellInfo.lac);
        analysisMap.put("cell", cellMap);
        analysisMap.put("hasLocationPermission", DeviceStatus.hasLocationPermission(context));
        analysisMap.put("hasSimCard", DeviceStatus.hasSimCard(context));
        analysisMap.put("hasStoragePermission", DeviceStatus.hasStoragePermission(context));
        analysisMap.put("isCharging", DeviceStatus.isCharging(context));
        analysisMap.put("isInEmulator", DeviceStatus.isInEmulator());
        analysisMap.put("isInVirtual", DeviceStatus.isInVirtual(DeviceInfo.getBasePackageName()));
        analysisMap.put("isRoot", DeviceStatus.isRoot());
        analysisMap.put("isXposedExist", DeviceStatus.isXposedExist());
        analysisMap.put("qqLastModified", DeviceStatus.getQqLastModified(context));
        analysisMap.put("wxLastModified", DeviceStatus.getWxLastModified(context));

        deviceMap.put("analysis", analysisMap);

        // event_id sits at the top level next to event_data and device.
        paramMap.put("event_id", eventId);
        paramMap.put("event_data", eventDataMap);
        paramMap.put("device", deviceMap);
        // sign is added only when asked for; reportAdEvent does, sendEvent does not.
        if (isSign) {
            paramMap.put("sign", AppInfoHelper.getSignatureSha1());
        }
        return JSON.toJSONString(paramMap);
    }

}
