/*
 * Process-wide static maps of request states and request handlers, looked up by string key.
 */
package app.oauth;

import java.util.concurrent.ConcurrentHashMap;

public class StateRegistry {
    public static ConcurrentHashMap handlers = new ConcurrentHashMap(16);
    public static ConcurrentHashMap states = new ConcurrentHashMap();
    public static RequestState getState(String key) {
        // A null key yields a new RequestState(0) that is not stored. A non-null key with no entry
        // yields null.
        return key != null ? (RequestState)states.get(key) : new RequestState(0);
    }

    public static void putState(String key, RequestState state) {
        if (key != null && state != null) {
            states.put(key, state);
        }
    }

    public static RequestHandler getHandler(String key) {
        // ConcurrentHashMap rejects null keys, so this method and hasNoHandler throw on a null
        // key.
        return (RequestHandler)handlers.get(key);
    }

    public static boolean hasNoHandler(String key) {
        return !handlers.containsKey(key);
    }
}
