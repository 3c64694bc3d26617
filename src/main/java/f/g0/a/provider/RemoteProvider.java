package f.g0.a.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import f.g0.a.context.ContextHolder;
import app.component.bridge.core.util.BundleUtils;
import app.component.bridge.core.util.ContentProviderUtils;

public class RemoteProvider implements Provider {

    public Context context;
    public Uri uri;

    public RemoteProvider(String authority) {
        // The context is read once here, so a later change to ContextHolder does not reach this
        // provider.
        context = ContextHolder.getContext();
        uri = Uri.parse("content://" + authority);
    }

    @Override
    public Object invoke(Class clazz, String methodDesc, Object[] args) {
        Bundle req = new Bundle();
        req.putSerializable("CTYPE", clazz);
        req.putString("PKEY", methodDesc);
        BundleUtils.writeArgs(req, args);
        Bundle bundle = ContentProviderUtils.call(context, uri, "invoke", null, req);
        if (bundle == null) {
            return null;
        }
        // Setting this class loader lets serialized values in the reply resolve to this app's
        // classes when read.
        bundle.setClassLoader(RemoteProvider.class.getClassLoader());
        return BundleUtils.readResult(bundle);
    }

    @Override
    public Object provide(Class clazz, String methodDesc, Object[] args) {
        Bundle req = new Bundle();
        req.putSerializable("CTYPE", clazz);
        req.putString("PKEY", methodDesc);
        BundleUtils.writeArgs(req, args);
        Bundle bundle = ContentProviderUtils.call(context, uri, "provide", null, req);
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(RemoteProvider.class.getClassLoader());
        return BundleUtils.readResult(bundle);
    }
}
