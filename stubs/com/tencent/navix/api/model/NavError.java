// Stand-in for the Tencent NavX navigation SDK (not served): why a request failed.
package com.tencent.navix.api.model;

public class NavError {
    public final int errorCode;
    public final String message;

    public NavError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorCode getErrorCode() {
        return new ErrorCode(errorCode);
    }

    public static final class ErrorCode {
        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int asValue() {
            return value;
        }
    }
}
