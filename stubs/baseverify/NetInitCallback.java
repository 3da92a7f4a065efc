// Stand-in for the face-verify SDK's init-request callback (baseverify.NetInitCallback).
package baseverify;

public interface NetInitCallback {
    /** No answer from the server (network failure). */
    void onError(String code, String message);

    void onSuccess(String protocol, String extParams, String wishProtocol);

    /** The server answered with a failure. */
    void onServerError(String code, String message);
}
