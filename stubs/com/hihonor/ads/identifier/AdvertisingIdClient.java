// Stand-in for Honor's advertising-id client (com.hihonor.ads.identifier.AdvertisingIdClient), which no
// registry serves. The id service belongs to Honor phones' system: here it is available only on a
// device that reports HONOR as its maker, and its id is one random id per install, not limited.
package com.hihonor.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdAvailable(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The device's advertising id, or null where the service is absent. */
    public static Info getAdvertisingIdInfo(Context context) {
        if (!isAdvertisingIdAvailable(context)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("hihonor_ads_identifier", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).apply();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limit;

        Info(String id, boolean limit) {
            this.id = id;
            this.limit = limit;
        }

        public String getId() {
            return id;
        }

        /** True when the user limited ad tracking. */
        public boolean isLimit() {
            return limit;
        }
    }
}
