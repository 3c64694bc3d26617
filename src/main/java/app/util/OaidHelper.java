/*
 * Obtains the device OAID through MdidSdkHelper and hands it to an OaidCallback; fetchOaid's
 * callback stores it in DeviceInfo.oaidCache and saves it. Before the SDK starts, initWithCert
 * registers a certificate with InitCert. The certificate comes from a PEM asset named after the
 * app package or, if that fails, is downloaded into the app's cert folder and read back from
 * there. initSdk then starts the SDK with this object as listener, and onSupport passes on either
 * the id or the oaidError text that initSdk sets for a failure code. Every error text produced
 * here starts with ERROR:.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.mivivel.MainApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

public class OaidHelper implements IIdentifierListener {
    /**
     * Computed when the class loads, so MainApplication must already exist. It names both the
     * bundled asset and, through the download URL's last path segment, the downloaded file.
     */
    public final static String certFileName = MainApplication.getInstance().getApplicationContext().getPackageName() + ".cert.pem";
    public final OaidCallback callback;
    /**
     * Set from InitCert's result; once true, initWithCert skips straight to initSdk.
     */
    public boolean certReady = false;
    /**
     * Reported by onSupport when the supplier says the id is not supported. initSdk overwrites it
     * for each failure code before calling onSupport.
     */
    public String oaidError = "ERROR:supplier not support";
    public boolean gatherAllowed = true;

    public static void fetchOaid() {
        new OaidHelper(new OaidCallback() {
            @Override
            public void onOaid(String oaid) {
                DeviceInfo.oaidCache = oaid;
                Log.e("OaidUtils", "getOaid: " + oaid);

                // A null or empty id is replaced with a marker text, so the value saved is never
                // empty.
                if (TextUtils.isEmpty(DeviceInfo.oaidCache)) {
                    DeviceInfo.oaidCache = "ERROR:get oaid empty";
                }

                DeviceInfo.saveOaid();
            }
        }).initWithCert(MainApplication.getInstance().getApplicationContext());
    }


    public OaidHelper(OaidCallback callback) {
        // Any Throwable, including a failure to load the native library, is swallowed, so
        // construction always goes on. A version mismatch is only logged.
        try {
            System.loadLibrary("msaoaidsec");
            if (MdidSdkHelper.SDK_VERSION_CODE != 20211214) {
                Log.w("OaidUtils", "SDK version not match.");
            }
        } catch (Throwable e) {
        }
        this.callback = callback;
    }

    public interface OaidCallback {
        void onOaid(String oaid);
    }


    public void initWithCert(final Context context) {
        // The bundled asset is tried first. A download happens only if the asset fails to parse,
        // is outside its validity dates, or is rejected by InitCert.
        if (!certReady) {
            CertCallback downloadCallback = new CertCallback() {
                @Override
                public void onSuccess(String filePath) {
                    String certText = readFileText(context, filePath);
                    // A downloaded certificate that fails the check ends the flow with an error
                    // text, and the SDK is never started.
                    if (!isCertValid(certText)) {
                        callback.onOaid("ERROR:net cert invalid");
                    } else {
                        // If InitCert throws, certReady stays false, yet initSdk still runs and
                        // reports whatever code InitSdk returns.
                        try {
                            Log.e("OaidUtils", "初始化SDK: ");
                            certReady = MdidSdkHelper.InitCert(context, readFileText(context,filePath));
                        } catch (Error error) {
                            error.printStackTrace();
                        }
                        initSdk(context);
                    }
                }

                @Override
                public void onError() {
                    callback.onOaid("ERROR:download cert error");
                }
            };

            // readAssetText returns an empty string when the asset cannot be read, and isCertValid
            // rejects that, so an unreadable asset leads to a download.
            String certText = readAssetText(context, certFileName);
            if (!isCertValid(certText)) {
                downloadCert(context, getCertUrl(), downloadCallback);
                return;
            }else {
                try {
                    certReady = MdidSdkHelper.InitCert(context, readAssetText(context,certFileName));
                } catch (Error error) {
                    error.printStackTrace();
                }
                if (!certReady) {
                    downloadCert(context, getCertUrl(), downloadCallback);
                    return;
                }
            }
        }
        initSdk(context);
    }


    @Override
    public void onSupport(IdSupplier ids) {
        if (callback == null) {
            Log.w("OaidUtils", "onSupport: callbackListener is null");
            return;
        }
        if (ids == null) {
            callback.onOaid("ERROR:supplier is null");
            return;
        }
        if (ids.isSupported()) {
            String oaid = ids.getOAID();
            callback.onOaid(oaid);
        }else{
            callback.onOaid(oaidError);
        }
    }


    public void initSdk(Context context) {
        try {
            // 设置全局超时时间
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error error) {
            error.printStackTrace();
        }

        // Stays 0 if InitSdk throws an Error. A 0 then lands in the unknown-code branch, which
        // only logs.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(context, gatherAllowed, this);
        } catch (Error error) {
            error.printStackTrace();
        }
        // Each of the five failure codes sets oaidError and passes this fresh supplier to
        // onSupport, so the callback is called at once.
        IdSupplierImpl _supplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w("OaidUtils", "cert not init or check not pass");
            //获取OAID失败
            oaidError = "ERROR:cert not init or check not pass";
            onSupport(_supplier);
        } else if (errCode == 1008612) {
            Log.w("OaidUtils", "device not supported");
            //设备不支持
            oaidError = "ERROR:device not supported";
            onSupport(_supplier);
        } else if (errCode == 1008613) {
            Log.w("OaidUtils", "failed to load config file");
            //厂商配置文件读取失败
            oaidError = "ERROR:failed to load config file";
            onSupport(_supplier);
        } else if (errCode == 1008611) {
            Log.w("OaidUtils", "manufacturer not supported");
            //不支持的设备厂商
            oaidError = "ERROR:manufacturer not supported";
            onSupport(_supplier);
        } else if (errCode == 1008615) {
            Log.w("OaidUtils", "sdk call error");
            oaidError = "ERROR:sdk call error";
            onSupport(_supplier);
        } else if (errCode == 1008614) {
            Log.i("OaidUtils", "result delay (async)");
            //获取接口是异步的，结果会在回调中返回
        } else if (errCode == 1008610) {
            Log.i("OaidUtils", "result ok (sync)");
            //获取接口是同步的
        } else {
            // For the two success codes and for any unknown code, this method makes no onSupport
            // call itself.
            Log.w("OaidUtils", "getDeviceIds: unknown code: " + errCode);
        }
    }


    /**
     * Uses the app's external files directory when storage is mounted and that directory exists,
     * and the internal files directory otherwise. The result always ends in /cert/, and the folder
     * is created if absent, with the mkdirs result ignored.
     */
    public static String getCertDir(Context appContext) {
        String publicDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filesDir = appContext.getExternalFilesDir(null);
            if (filesDir != null) {
                publicDir = filesDir.getAbsolutePath();
            } else {
                publicDir = appContext.getFilesDir().getAbsolutePath();
            }
        } else {
            publicDir = appContext.getFilesDir().getAbsolutePath();
        }
        publicDir += "/cert/";

        File file = new File(publicDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return publicDir;
    }


    /**
     * The address ends in certFileName, which downloadCert takes as the local file name.
     */
    public String getCertUrl() {
        String url = "https://cdn.example/oaid_cert/" + certFileName;
        return url;
    }


    public interface CertCallback {
        void onError();

        void onSuccess(String filePath);
    }

    /**
     * Every line gets a trailing newline, so the text ends with one even if the file does not. Any
     * IOException yields an empty string.
     */
    public static String readFileText(Context appContext, String filePath) {
        File file = new File(filePath);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            for (String line = ""; (line = bufferedReader.readLine()) != null; ) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e("OaidUtils", "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Uses the same line handling as readFileText, but reads from the app's assets.
     */
    public static String readAssetText(Context appContext, String filePath) {
        try (InputStream inputStream = appContext.getAssets().open(filePath)) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            for (String line = ""; (line = bufferedReader.readLine()) != null; ) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e("OaidUtils", "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Parses the first certificate in the text and checks it against the current time. Unparseable
     * text, an expired certificate, or one not yet valid all give false.
     */
    public static boolean isCertValid(String pemCertString) {
        boolean isValid = false;
        InputStream inputStream = new ByteArrayInputStream(pemCertString.getBytes());
        X509Certificate cert;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            return isValid;
        }
        try {
            cert.checkValidity();
            isValid = true;
        } catch (CertificateExpiredException e) {
        } catch (CertificateNotYetValidException e) {
        }
        return isValid;
    }

    public static void downloadCert(Context context, String url, CertCallback callback) {

        if (TextUtils.isEmpty(url)) {
            callback.onError();
            return;
        }
        // Keeps the leading slash: a URL ending in /x.cert.pem gives /x.cert.pem, which is
        // appended to a directory that already ends in a slash.
        String certName = url.substring(url.lastIndexOf("/"));
        String certDir = getCertDir(context);

        File file = new File(certDir + certName);
        // A file left from an earlier download is deleted before the new one is fetched.
        if (file.exists()) {
            file.delete();
        }
        f.y.a.a.<File>a(url).a(context).execute(new f.y.a.d.c_2(certDir, certName) {

            @Override
            public void a(f.y.a.k.c.e_2<File, ? extends f.y.a.k.c.e_2> request) {
                super.a(request);
            }

            // b hands the absolute path of response.a() to onSuccess; the a override below calls
            // onError after super.
            @Override
            public void b(f.y.a.j.d_2<File> response) {
                String filePath = response.a().getAbsolutePath();
                callback.onSuccess(filePath);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void a(f.y.a.j.d_2<File> response) {
                super.a(response);
                callback.onError();
            }

            @Override
            public void b(f.y.a.j.c_2 progress) {
                super.b(progress);
                float percent = progress.h;
            }
        });
    }

}
