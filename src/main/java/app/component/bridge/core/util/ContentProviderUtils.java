package app.component.bridge.core.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/** Calls a module's ContentProvider (content://authority) by method name. */
public class ContentProviderUtils {

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        return context.getContentResolver().call(uri, method, arg, extras);
    }
}
