/*
 * Activity that starts a UnionPay payment through UPPayAssistEx.startPay as soon as it is created,
 * and passes each new intent to Sensors Data's PushAutoTrackHelper.
 */
package com.t3.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.unionpay.UPPayAssistEx;

class WarehouseUnionPayActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Activity requires super.onCreate before the payment starts.
        super.onCreate(savedInstanceState);
        UPPayAssistEx.startPay(this,null,null,"tn","0");
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        // The superclass handles the intent before tracking sees it.
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this,intent);
    }
}
