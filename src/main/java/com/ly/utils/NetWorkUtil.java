/*
 * Classifies current connectivity as wifi (1), mobile (0) or none (-1), checking wifi first.
 */
package com.ly.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;

    public static int getNetWorkState(Context context) {
        int netState = NETWORK_NONE;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager!=null){
            // A wifi network that is still connecting already counts as wifi; mobile data is
            // checked only when wifi is neither connected nor connecting.
            NetworkInfo.State state=connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            if(state==NetworkInfo.State.CONNECTED || state==NetworkInfo.State.CONNECTING){
                netState=NETWORK_WIFI;
            } else {
                NetworkInfo mobileInfo=connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A device without mobile networking gives null here, which leaves the result at
                // -1.
                state=mobileInfo!=null ? mobileInfo.getState() : null;
                if(state==NetworkInfo.State.CONNECTED || state==NetworkInfo.State.CONNECTING){
                    netState=NETWORK_MOBILE;
                }
            }
        }
        return netState;
    }
}
