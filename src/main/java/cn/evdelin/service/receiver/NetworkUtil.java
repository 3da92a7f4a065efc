/*
 * Turns the active network into a short label string using the connectivity service's NetworkInfo.
 * Wi-Fi gives "WIFI". Mobile networks are grouped by telephony subtype into 5G, 4G, 3G or 2G, with
 * the raw subtype number appended. Other types become "UNKNOWN" plus the subtype. Exceptions are
 * caught and turned into a returned label rather than thrown.
 */
package cn.evdelin.service.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * <pre>
 *     desc   : 获取网络相关的工具类
 * </pre>
 */
public class NetworkUtil {
    /**
     * Throws even when called through reflection, so no instance can exist.
     */
    private NetworkUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Returns null both when there is no active network and when the lookup throws, so callers
     * treat null as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeNetwork = null;
        try {
            ConnectivityManager sConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = sConnectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return activeNetwork;

    }

    public static String getNetworkTypeDetail(Context context) {
        // This label is kept when there is no network, or when an exception is caught before any
        // branch sets another label.
        String netType = "NETWORK_NO";
        try {
            NetworkInfo activeNetwork = getActiveNetworkInfo(context);
            // A network that is present but not available also keeps "NETWORK_NO".
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                String subtypeName1 = activeNetwork.getSubtypeName();
                Log.d("NetworkUtil", "getNetworkType() called with: type = [" + activeNetwork.getType() + "],Subtype=" + activeNetwork.getSubtype() + ",getTypeName=" + activeNetwork.getTypeName() + ",getExtraInfo=" + activeNetwork.getExtraInfo() + ",subtypeName1=" + subtypeName1);
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Subtypes are matched against TelephonyManager constants, and only 5G gets no
                    // number appended.
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_NR:
                            netType = "5G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            // The subtype number is appended so the exact radio type survives; for
                            // example, LTE (subtype 13) gives "4G13".
                            netType = "4G" + activeNetwork.getSubtype();
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            netType = "3G" + activeNetwork.getSubtype();
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            netType = "2G" + activeNetwork.getSubtype();
                            break;
                        default:

                            // Subtypes not listed above fall back to the subtype name, which is
                            // matched against three 3G names without regard to case.
                            String subtypeName = activeNetwork.getSubtypeName();
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subtypeName.equalsIgnoreCase("WCDMA")
                                    || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                netType = "3G" + activeNetwork.getSubtype();
                            } else {
                                netType = "UNKNOWN" + activeNetwork.getSubtype();
                            }
                            break;
                    }
                } else {
                    // Any type other than Wi-Fi and mobile also gets UNKNOWN plus the subtype
                    // number.
                    netType = "UNKNOWN" + activeNetwork.getSubtype();
                }
            }

            return netType;
        } catch (Exception e) {
            // Returns whatever label was set before the failure.
            return netType;

        }

    }
}
