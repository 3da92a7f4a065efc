// Stand-in for the face-verify SDK's client-config readers (com.veldavan.face.utils.ClientConfigUtil).
// Switches are read from the config's "env" object by name; the apply calls hand settings to the
// native capture engine, which is not here.
package com.veldavan.face.utils;

import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.config.AndroidClientConfig;

public final class ClientConfigUtil {
    private ClientConfigUtil() {
    }

    private static JSONObject env(AndroidClientConfig config) {
        return config == null || config.env == null ? new JSONObject() : config.env;
    }

    public static boolean needPrepareAuth(AndroidClientConfig config) {
        return env(config).getBooleanValue("needPrepareAuth");
    }

    public static String getAuthKey(AndroidClientConfig config) {
        return env(config).getString("authKey");
    }

    public static String getAuthValue(AndroidClientConfig config) {
        return env(config).getString("authValue");
    }

    public static boolean isFileLogEnabled(AndroidClientConfig config) {
        return env(config).getBooleanValue("fileLog");
    }

    /** Whether a guide page that cannot be shown is skipped rather than ending the verification. */
    public static boolean isEnvPriorityEnabled(AndroidClientConfig config) {
        return env(config).getBooleanValue("envPriority");
    }

    public static void applyClientConfig(AndroidClientConfig config) {
    }

    public static void applyClientExtConfig(AndroidClientConfig config) {
    }

    public static void applyGlobalConfig() {
    }
}
