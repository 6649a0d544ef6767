/*
 * Watches connectivity through one process-wide ConnectivityManager callback and tells a listener
 * when internet access comes back. Registration reads the current state into static fields. After
 * that, onAvailable and onLost keep the state up to date. handleNetworkAvailable compares the old
 * and new state and the last notify time to decide whether to call the listener. Only the first
 * successful registration takes effect, so later calls return at once and their listener is never
 * called; a failed attempt leaves the flag clear so a later call can retry.
 */
package com.dralatec.gamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public final class NetworkMonitorUtil {
    /**
     * Minimum gap between notifications while the network was already up; a real
     * unavailable-to-available transition ignores it.
     */
    private static final long NETWORK_RECOVER_CALLBACK_INTERVAL_MS = 5000L;
    private static ConnectivityManager.NetworkCallback sNetworkCallback;
    private static boolean sWasNetworkAvailable = false;
    private static long sLastNetworkRecoverCallbackTimeMs = 0;
    private static boolean sIsRegistered = false;

    public interface NetworkAvailableListener {
        void onNetworkAvailable();
    }

    private NetworkMonitorUtil() {
    }

    public static void registerNetworkAvailableListener(Context context, String logTag, NetworkAvailableListener listener) {
        if (context == null || listener == null || sIsRegistered) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                LogUtil.e(logTag + " registerNetworkMonitor failed, connectivityManager is null");
                return;
            }
            // Seeded before the callback exists so the first onAvailable can tell whether the
            // network was already up at registration.
            sWasNetworkAvailable = isNetworkAvailable(connectivityManager);
            sNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    handleNetworkAvailable(logTag, connectivityManager, listener);
                }

                @Override
                public void onLost(Network network) {
                    // Recomputed rather than set to false, because losing one network can leave
                    // another active network with internet.
                    sWasNetworkAvailable = isNetworkAvailable(connectivityManager);
                    LogUtil.e(logTag + " network lost, available:" + sWasNetworkAvailable);
                }
            };
            NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            connectivityManager.registerNetworkCallback(request, sNetworkCallback);
            sIsRegistered = true;
            LogUtil.e(logTag + " registerNetworkMonitor success, available:" + sWasNetworkAvailable);
        } catch (Exception e) {
            LogUtil.e(logTag + " registerNetworkMonitor error:" + e.getMessage());
        }
    }

    private static void handleNetworkAvailable(String logTag, ConnectivityManager connectivityManager, NetworkAvailableListener listener) {
        try {
            long nowTimeMs = System.currentTimeMillis();
            // Example with the 5000 ms interval: if the network is already up and the last notify
            // was at t=0, another onAvailable at t=3000 is ignored and one at t=6000 notifies; if
            // the previous state was unavailable, the listener fires at once whatever the time.
            boolean wasNetworkAvailable = sWasNetworkAvailable;
            sWasNetworkAvailable = isNetworkAvailable(connectivityManager);
            // A network can appear without becoming the active one with internet, so nothing is
            // reported until the active network has it.
            if (!sWasNetworkAvailable) {
                return;
            }
            if (wasNetworkAvailable && nowTimeMs - sLastNetworkRecoverCallbackTimeMs < NETWORK_RECOVER_CALLBACK_INTERVAL_MS) {
                LogUtil.e(logTag + " network available ignored, throttled");
                return;
            }
            // Stamped before calling the listener, so a listener that throws still counts toward
            // the throttle.
            sLastNetworkRecoverCallbackTimeMs = nowTimeMs;
            listener.onNetworkAvailable();
        } catch (Exception e) {
            LogUtil.e(logTag + " handleNetworkAvailable error:" + e.getMessage());
        }
    }

    private static boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return false;
        }
        try {
            // Checks the default active network, not the one passed to the callback; any exception
            // counts as unavailable.
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            LogUtil.e("NetworkMonitorUtil isNetworkAvailable error:" + e.getMessage());
            return false;
        }
    }
}
