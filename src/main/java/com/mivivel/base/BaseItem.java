package com.mivivel.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The backend's reply envelope (error, message and data as JSON text, null when the reply has
 * none) and the base of the data beans. The envelope fields are left out of a bean's own JSON.
 */
public class BaseItem {
    private transient int error;
    private transient String message = "";
    private transient String data = "";

    public BaseItem() {
    }

    public BaseItem(int error, String message, String data) {
        this.error = error;
        this.message = message == null ? "" : message;
        this.data = data;
    }

    @JSONField(serialize = false, deserialize = false)
    public int getError() {
        return error;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getMessage() {
        return message;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getData() {
        return data;
    }
}
