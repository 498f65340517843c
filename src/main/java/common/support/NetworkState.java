/*
 * Reports whether the active network is connected, using the connectivity service obtained through
 * AA.app.
 */
package common.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbevan.star.wars.AA;

public class NetworkState {
    public static boolean isAvailable() {
        NetworkInfo info = ((ConnectivityManager) AA.app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, and that counts as
        // unavailable.
        return info != null && info.isConnected();
    }
}
