// Stand-in for the UnionPay control (com.unionpay, not served): starts the UnionPay pay page for a
// result (request code 10); the page answers in the result intent's "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import com.unionpay.uppay.PayActivity;

public final class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class)
                .putExtra("tn", orderInfo)
                .putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
