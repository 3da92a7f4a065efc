package util;

/**
 * WeChat request transactions: the request kind followed by the current time, so each request
 * can be told apart in its answer.
 */
public final class TransactionIds {
    private TransactionIds() {
    }

    public static String build(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
