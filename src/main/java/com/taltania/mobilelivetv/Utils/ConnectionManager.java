/*
 * Tells whether the active network is connected and whether it is Wi-Fi, asking
 * ConnectivityManager afresh on every call.
 */
package com.taltania.mobilelivetv.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {
    private final ConnectivityManager connectivityManager;

    public ConnectionManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean IsConnectedToInternet() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean IsConnectedToWifi() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The && short-circuits, so getType is reached only after IsConnectedToInternet has
        // returned true.
        return IsConnectedToInternet() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
