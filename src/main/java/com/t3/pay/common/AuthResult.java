package com.t3.pay.common;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's authorisation answer (AuthTask.authV2): resultStatus from the answer map, and
 * result_code read from its result string ("key=value" pairs joined by '&'). With
 * removeBrackets, a value's surrounding quotes are dropped.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                String value = pair.substring("result_code=".length());
                if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
