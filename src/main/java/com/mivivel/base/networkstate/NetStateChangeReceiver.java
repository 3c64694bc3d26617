/*
 * A single receiver instance that, once registered with a context for connectivity broadcasts,
 * reads the current network type and forwards it to a static list of observers. register and
 * unregister control the broadcast subscription. registerObserver and unregisterObserver manage
 * listeners separately from it, so observers only hear changes while the receiver is registered.
 */
package com.mivivel.base.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;

import app.ui.base.net.NetworkStateListener;

import java.util.ArrayList;
import java.util.List;

/** Hands connectivity changes on to the registered observers. */
public class NetStateChangeReceiver extends BroadcastReceiver {
    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    private static final List<NetworkStateListener> observers = new ArrayList<>();
    /**
     * Lets unregister skip a receiver that was never registered, since unregisterReceiver throws
     * for one.
     */
    private static boolean registered;

    public static void register(Context context) {
        context.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public static void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(INSTANCE);
            registered = false;
        }
    }

    public static void registerObserver(NetworkStateListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per broadcast.
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
    }

    public static void unregisterObserver(NetworkStateListener listener) {
        observers.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        // Iterating a copy lets a listener unregister itself during the callback without a
        // ConcurrentModificationException.
        for (NetworkStateListener listener : new ArrayList<>(observers)) {
            listener.onNetworkStateChanged(type);
            // onNetworkAvailable follows the state callback for every type except NETWORK_NO.
            if (type != NetworkUtils.NetworkType.NETWORK_NO) {
                listener.onNetworkAvailable();
            }
        }
    }
}
