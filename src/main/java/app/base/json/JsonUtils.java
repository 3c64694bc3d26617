/*
 * Thin static wrappers over fastjson's JSON class that serialise objects and parse strings into
 * typed objects, lists or a generic JSONObject.
 */
package app.base.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The app's JSON helper, on fastjson (which honours the beans' @JSONField names). */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }

    public static JSONObject parseObject(String json) {
        return JSON.parseObject(json);
    }

    /**
     * The same call as fromJson; either name gives the same result.
     */
    public static <T> T parseObject(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
