/*
 * Activity that starts a UnionPay payment through UPPayAssistEx.startPay as soon as it is created,
 * passing itself, two nulls and two fixed strings. Each new intent gets the normal handling first
 * and is then forwarded to the Sensors push tracking helper.
 */
package com.t3.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付页面
 */
class UnionPayActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UPPayAssistEx.startPay(this, null, null, "tn", "0");
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
