/*
 * Callbacks for network changes: Wi-Fi connected or not, none, 3G.
 */
package com.telnevan.gaojijiao.courseware;

public interface OnNetChangeListener {
    void onWifiNotConnected();

    void onWifiConnected();

    void onNotConnected();

    void on3GConnected();
}
