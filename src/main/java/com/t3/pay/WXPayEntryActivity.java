/*
 * Receives WeChat pay results. Intents from onCreate and onNewIntent go to api.handleIntent.
 * onResp forwards pay-type responses to PayManager.handleWxResp and then finishes for any response
 * type.
 */
package com.t3.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.melberen.common.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wechat.PayPlatform;

/**
 * 微信支付回调Activity
 * 微信支付结果通过此Activity回调到App
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayPlatform.INSTANCE.getWxAppId());
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Passes the new intent to the analytics helper before the normal handling.
		PushAutoTrackHelper.onNewIntent(this, intent);
		super.onNewIntent(intent);
        setIntent(intent);
        if (api == null) {
            ToastUtil.INSTANCE.show("应用未申请微信登录功能");
        } else {
            api.handleIntent(intent, this);
        }
	}

    /**
     * Requests are ignored, and this path does not finish the activity.
     */
    @Override
    public void onReq(BaseReq req) {
	    
    }

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// 支付结果回调

			// 将支付回调结果交给 PayManager 处理
			PayManager.INSTANCE.handleWxResp(resp);
		}
		// Runs for every response type, so non-pay responses also close the activity without being
		// forwarded.
		finish();
	}
}
