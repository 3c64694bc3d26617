/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome on a
 * PermissionCallback, alongside checks for record-audio, storage and overlay access.
 * requestPermissions asks only for what is still missing and sorts every refusal by whether the
 * system would show a rationale. requestFloatWindow starts a separate overlay permission flow
 * whose handlers either go on to the record-audio request or report a rationale. canDrawOverlay
 * picks the overlay check by Android version and system type.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mivivel.MainApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import timber.log.Timber;

public class PermissionHelper {

    public static void requestPermissions(PermissionCallback callback, RxPermissions rxPermissions, RxErrorHandler errorHandler, String... permissions) {
        // A null or empty list returns without calling any callback method.
        if (permissions == null || permissions.length == 0) {
            return;
        }


        Log.d("Permission", "requestFloatWindow:1 " + System.currentTimeMillis());
        // Only permissions not yet granted are requested. If all are already granted, onGranted
        // runs at once with no dialog.
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                notGranted.add(permission);
            }
        }

        if (!notGranted.isEmpty()) {
            rxPermissions
                    .requestEach(notGranted.toArray(new String[notGranted.size()]))
                    .a(permissions.length)
                    .a(new ErrorHandleSubscriber<List<Permission>>(errorHandler) {
                        @Override
                        public void onNext(@NonNull List<Permission> permissions) {
                            List<String> permissionsRationale = new ArrayList<>();
                            List<String> permissionsNeverAskAgain = new ArrayList<>();

                            // A refused permission whose rationale flag is set can be asked for
                            // again; one without it goes to the never-ask-again list. Granted ones
                            // are ignored.
                            for (Permission permission : permissions) {
                                if (!permission.granted) {
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        permissionsRationale.add(permission.name);
                                    } else {
                                        permissionsNeverAskAgain.add(permission.name);
                                    }
                                }
                            }

                            // Both onRationale and onNeverAskAgain can fire for one result, for
                            // example when one permission can be asked for again and another
                            // cannot. onGranted fires only when both lists are empty.
                            if (permissionsRationale.size() > 0) {
                                Timber.tag("Permission").d("Request permissions failure");
                                callback.onRationale(permissionsRationale);
                            }

                            if (permissionsNeverAskAgain.size() > 0) {
                                Timber.tag("Permission").d("Request permissions failure with ask never again");
                                callback.onNeverAskAgain(permissionsNeverAskAgain);
                            }
                            if (permissionsRationale.size() == 0 && permissionsNeverAskAgain.size() == 0) {
                                Timber.tag("Permission").d("Request permissions success");
                                callback.onGranted();
                            }
                        }
                    });
        } else {
            callback.onGranted();
        }
    }


    public static boolean hasAudioAndOverlay(RxPermissions rxPermissions) {
        // Passes false as checkOption, so a system with no applicable overlay check counts as
        // lacking the overlay permission.
        boolean result = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
                && canDrawOverlay(MainApplication.getInstance().getBaseContext(), false);
        return result;
    }

    public static boolean hasRecordAudio(RxPermissions rxPermissions) {
        boolean result = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
        return result;
    }


    public static void requestFloatWindow(PermissionCallback callback, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        f.j0.a.k.f_2 floatPermissionManager = f.j0.a.b.b(MainApplication.getInstance().getBaseContext()).a();
        // The first handler goes on to a record-audio request. The second reports onRationale with
        // a null list, so implementations must accept null.
        floatPermissionManager.a(v -> {
            Log.d("Permission", "requestFloatWindow: " + System.currentTimeMillis());
            requestPermissions(callback, rxPermissions, errorHandler, Manifest.permission.RECORD_AUDIO);
        });
        floatPermissionManager.b(v -> callback.onRationale(null));
        floatPermissionManager.start();
    }

    /**
     * Requests write access to external storage through the same filtering and callback path.
     */
    public static void requestStorage(PermissionCallback callback, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        requestPermissions(callback, rxPermissions, errorHandler, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public interface PermissionCallback {
        void onGranted();

        void onNeverAskAgain(List<String> permissions);

        void onRationale(List<String> permissions);

    }


    public static boolean hasStorage(RxPermissions rxPermissions) {
        boolean result = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result;
    }

    public static boolean hasOverlayPermission() {
        return canDrawOverlay(MainApplication.getInstance().getBaseContext(), false);
    }

    // Returns checkOption when no overlay check applies to this system
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlay(Context context, boolean checkOption) {
        // On Android 6.0 or later the result is Settings.canDrawOverlays, whatever checkOption is.
        // Below that, the result comes from OverlayPermissionChecker when it applies or an EMUI
        // system is detected.
        boolean result = checkOption;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0+采用的新的API
            result = Settings.canDrawOverlays(context);
        } else if (OverlayPermissionChecker.isApplicable() || RomUtils.isEmuiRom()) {
            result = OverlayPermissionChecker.check(context);
        }
        return result;
    }

}
