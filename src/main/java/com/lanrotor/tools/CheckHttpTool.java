/*
 * Reports whether the device has a network, by asking ConnectivityManager for the active network
 * info and treating non-null as connected.
 */
package com.lanrotor.tools;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 检查网络连接情况
 */
public class  CheckHttpTool {
	public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() != null) {            
            return true;
        }
        return false;
    }
}
