package payment;

/**
 * The outcome of one payment: code 0 success, -1 failure, -2 cancel (PayManager.RESULT_*), and a
 * message for the user.
 */
public interface PayCallback {
    void onResult(int code, String msg);
}
