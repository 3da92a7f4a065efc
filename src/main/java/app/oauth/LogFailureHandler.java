/*
 * Updates persisted failure counters through SdkUtils after each report. Once failures reach the
 * configured limit, it records a close timestamp.
 */
package app.oauth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogFailureHandler implements ReportCallback {
    public final LogReporter core;

    public LogFailureHandler(LogReporter core) {
        this.core = core;
    }

    @Override
    public void onReport(String resultCode, String message, JSONObject data) {
        // resultCode must be non-null, because equals is called on it.
        SdkConfig config = this.core.client.getConfig();
        Map<String, Object> cache = new HashMap();
        // "103000" resets the failure counters; any other code counts up to the configured limit
        if (resultCode.equals("103000")) {
            cache.put("logFailTimes", 0);
            cache.put("logCloseTime", 0L);
        } else if (config.logCloseInterval != 0 && config.maxLogFailTimes != 0) {
            int failTimes = SdkUtils.getInt("logFailTimes", 0) + 1;
            if (failTimes < config.maxLogFailTimes) {
                cache.put("logFailTimes", failTimes);
            } else {
                cache.put("logFailTimes", 0);
                long closeTime = System.currentTimeMillis();
                cache.put("logCloseTime", closeTime);
            }
        }

        SdkUtils.putAll(cache);
    }
}
