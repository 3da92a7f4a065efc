/*
 * Callback pair for one network call: either a response or an error.
 */
package app.oauth;

public interface NetworkListener {
    void onResponse(NetworkResponse response);
    void onError(NetworkError error);
}
