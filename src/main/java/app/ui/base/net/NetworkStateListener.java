package app.ui.base.net;

import com.blankj.utilcode.util.NetworkUtils;

/** Told when the device's connection changes. */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkUtils.NetworkType networkType);

    void onNetworkAvailable();
}
