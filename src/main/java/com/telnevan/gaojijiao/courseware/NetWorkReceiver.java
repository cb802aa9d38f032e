/*
 * Reports connectivity changes to a listener between initReceiver and unRegisterReceiver, which
 * register and unregister this receiver for connectivity broadcasts.
 */
package com.telnevan.gaojijiao.courseware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络变化，按连接类型通知 OnNetChangeListener
 */
public class NetWorkReceiver extends BroadcastReceiver {
    private OnNetChangeListener listener;

    public void initReceiver(Context context, OnNetChangeListener listener) {
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterReceiver(Context context) {
        listener = null;
        // The listener is cleared first, so a broadcast still being handled ends early;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) return;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Wi-Fi fires only onWifiConnected. Every other state fires onWifiNotConnected first, then
        // on3GConnected for any connected non-Wi-Fi network, such as Ethernet, or onNotConnected
        // when there is no connection.
        if (connected && info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.onWifiConnected();
            return;
        }
        listener.onWifiNotConnected();
        if (connected) {
            listener.on3GConnected();
        } else {
            listener.onNotConnected();
        }
    }
}
