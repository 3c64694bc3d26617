// Stand-in for the Tencent GDT ad SDK: asked before an ad starts an app download. The placeholder
// ads of this stand-in never offer a download, so it is only stored, never called.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    /**
     * @param activity   the screen showing the ad
     * @param appInfoUrl where details of the offered app can be read (may be null)
     * @param confirm    run it to let the download go ahead; not running it cancels
     */
    void onDownloadConfirm(Activity activity, String appInfoUrl, Runnable confirm);
}
