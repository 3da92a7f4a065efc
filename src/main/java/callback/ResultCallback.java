package callback;

/**
 * One answer to an asynchronous request; the value may be null (no result).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
