// Stand-in for the DingXiang risk SDK (com.dx.mobile.risk.DXRisk): there is no risk server here, so
// the token is made on the device from its inputs: the app id, the server URL and the device.
package com.dx.mobile.risk;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class DXRisk {
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_BACKUP = "KEY_BACKUP";
    public static final String VALUE_ENABLE_BACKUP = "VALUE_ENABLE_BACKUP";
    public static final String KEY_DELAY_MS_TIME = "KEY_DELAY_MS_TIME";

    private static Context context;

    private DXRisk() {
    }

    public static void setup(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The device token for [appId]: the SHA-256, in hex, of the app id, the server URL in
     * [options], the package name and the Android id, so it stays the same for one app on one device.
     */
    public static String getToken(String appId, Map<String, String> options) {
        if (context == null) {
            throw new IllegalStateException("DXRisk.setup has not been called");
        }
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("no app id");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String input = appId + '|' + options.get(KEY_URL) + '|' + context.getPackageName() + '|' + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
