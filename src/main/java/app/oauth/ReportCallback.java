/*
 * Callback that receives a result code, a message and JSON data for one report.
 */
package app.oauth;

import org.json.JSONObject;

public interface ReportCallback {
    void onReport(String resultCode, String message, JSONObject data);
}
