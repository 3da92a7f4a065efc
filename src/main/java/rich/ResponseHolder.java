/*
 * Holds one request outcome: either data with its success listener, or an error, with the unused
 * fields null.
 */
package rich;

public class ResponseHolder {

    public final Object data;
    public final RequestError error;
    public final ResponseListeners.ResponseListener successListener;
    /**
     * This is the only field not fixed at construction, and it starts false.
     */
    public boolean finished = false;

    public ResponseHolder(Object data, ResponseListeners.ResponseListener successListener) {
        this.data = data;
        this.successListener = successListener;
        this.error = null;
    }

    public ResponseHolder(RequestError error) {
        this.data = null;
        this.successListener = null;
        this.error = error;
    }

    public interface SuccessListener {
        void onSuccess(Object result);
    }

    public interface ErrorListener {
        void onError(RequestError error);
    }
}
