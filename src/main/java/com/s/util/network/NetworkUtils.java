/*
 * Offers two static network checks: whether the device reports an active, available connection,
 * and how long resolving a host name takes. pingHost performs a DNS lookup rather than an ICMP
 * ping and returns its results in a map.
 */
package com.s.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    
    @SuppressWarnings("deprecation")
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or a network not marked available all
        // give false.
        if (connectivity == null) {
            return false;
        }
        
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        
        return false;
    }
    
    public static Map<String, Object> pingHost(String host) {
        Map<String, Object> retMap = new HashMap<String, Object>();
        InetAddress[] remoteInet = null;
        String useTime = null;
        long startTime = 0;
        try {
            startTime = System.currentTimeMillis();
            InetAddress[] inets = InetAddress.getAllByName(host);
            long endTime = System.currentTimeMillis();
            // Elapsed milliseconds as a string; for example, a start of 1000 and an end of 1042
            // give "42".
            useTime = inets != null ? "" + (endTime-startTime) : null;
            remoteInet = inets;
        } catch (UnknownHostException e) {
            // An unresolvable host still records the time spent before failing, with remoteInet
            // null. The finally block stores both keys in every case that returns.
            useTime = "" + (System.currentTimeMillis()-startTime);
            e.printStackTrace();
            remoteInet = null;
        } finally {
            retMap.put("remoteInet", remoteInet);
            retMap.put("useTime", useTime);
        }
        return retMap;
    }
}
