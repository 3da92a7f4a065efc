// Stand-in for the face-verify SDK's request callback (com.veldavan.face.network.APICallback).
package com.veldavan.face.network;

public interface APICallback<T> {
    void onSuccess(T result);

    /** [response] is the server's answer, or null when no server answered. */
    void onError(String code, String message, String response);
}
