package payment;

import android.text.TextUtils;

/**
 * Alipay's payment answer (PayTask.pay): "resultStatus={9000};memo={...};result={...}". Only
 * resultStatus is read; it is null when the answer has none.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String value = part.substring("resultStatus=".length());
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                resultStatus = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
