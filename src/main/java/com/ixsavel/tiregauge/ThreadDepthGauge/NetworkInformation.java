/*
 * Answers whether the device has a connected active network; with no active network,
 * getActiveNetworkInfo gives null and the answer is false.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInformation {

    /**
     * True only when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }
}
