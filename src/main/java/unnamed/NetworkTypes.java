/*
 * Reports the device's current network connection as a short label. getNetworkType uses the
 * capabilities API on Android M and later when the network-state permission is granted, and
 * otherwise falls back to the older NetworkInfo type check. getActiveNetworkInfo separately
 * returns the active NetworkInfo directly.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class NetworkTypes {

    /**
     * Returns null when no connectivity service is available; a null context throws, as the
     * declared NullPointerException indicates.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) throws NullPointerException {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            return conManager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Results are one of these: transport names joined by underscores, a single legacy label,
     * "Offline", or "FAILURE". "FAILURE" is returned when there is no connectivity service or when
     * any exception is thrown along the way.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtils.checkPermission(context,
                        android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Network network = conManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = conManager.getNetworkCapabilities(network);
                        if (networkCapabilities != null) {
                            // Every transport the network reports is listed in this fixed order,
                            // so a cellular network over VPN gives "Mobile_VPN". Newer transports
                            // are tested only on releases that define them, and a network with
                            // none of these transports yields an empty string.
                            List<String> transports = new ArrayList<>();

                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                                transports.add("Mobile");
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                                transports.add("WiFi");
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
                                transports.add("Bluetooth");
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                                transports.add("Ethernet");
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                                transports.add("VPN");
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                                transports.add("WiFiAware");
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1 && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN))
                                transports.add("LoWPAN");

                            return TextUtils.join("_", transports);
                        }
                    }

                    // Reached when there is no active network or when it has no capabilities.
                    return "Offline";
                } else {
                    // Legacy path: only a connected network of one of five known types is named,
                    // and this branch returns "Wifi" where the capabilities branch returns "WiFi".
                    NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            return "Mobile";
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            return "Wifi";
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                            return "Bluetooth";
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            return "Ethernet";
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                            return "VPN";
                        }
                    }
                    // A connected network of any other type also ends up here as "Offline".
                    return "Offline";
                }
            }
            return "FAILURE";
        } catch (Exception ignore) {
            return "FAILURE";
        }
    }

}
