/*
 * Callback contract that receives a context and a JSON payload for one event.
 */
package app.oauth;

import android.content.Context;

import org.json.JSONObject;

public interface EventHandler {
    void handle(Context context, JSONObject eventData);
}
