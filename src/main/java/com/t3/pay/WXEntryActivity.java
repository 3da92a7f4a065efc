/*
 * Receives requests and responses from the WeChat OpenSDK. Each delivered intent, from onCreate or
 * onNewIntent, goes to api.handleIntent with this activity as handler. onReq relaunches an intent
 * URI carried in a message from WeChat, but only inside this app's own package. onResp passes
 * share, login and mini-program results to PayManager. Every branch of onReq and onResp ends by
 * finishing the activity.
 */
package com.t3.pay;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melberen.common.utils.LogExtKt;
import com.melberen.common.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URISyntaxException;

import wechat.PayPlatform;

/**
 * 微信入口Activity
 * 处理微信登录、分享及小程序结果回调
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayPlatform.INSTANCE.getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        if (api == null) {
            ToastUtil.INSTANCE.show("应用未申请微信登录功能");
        } else {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX &&
            baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                    // messageExt is read as an intent in URI form and parsed by Intent.getIntent
                    // below.
                    String extInfo = req.message.messageExt;
            if (extInfo == null || extInfo.isEmpty()) {
                finish();
                return;
            }
                    try {
                        Intent queryIntent = Intent.getIntent(extInfo);
                        // With the selector cleared, the intent is resolved by its own fields.
                        // With the grant flags removed, starting it hands out no URI read or write
                        // permission.
                        queryIntent.setSelector(null);
                        queryIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                        ComponentName component = queryIntent.getComponent();
                        // An explicit component must name this package. An implicit intent is
                        // pinned to this package with setPackage, so only this app's activities
                        // can receive it. For example, a component in another package is logged
                        // and not started.
                        if (component == null || getPackageName().equals(component.getPackageName())) {
                            queryIntent.setPackage(getPackageName());
                            startActivity(queryIntent);
                        } else {
                            LogExtKt.log(TAG, "onReq startActivity fail extInfo=" + extInfo);
                        }
            } catch (URISyntaxException e) {
                        // A malformed URI is only logged; control still reaches finish below.
                        LogExtKt.log(TAG, "onReq startActivity fail extInfo=" + extInfo);
                    }
        }
                // Reached for every request type, including ones that are not show-message
                // requests.
                finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogExtKt.log(TAG, "onResp type=" + resp.getType());

        // 分享结果
        if (resp.getType() == 2) {
            // No errCode is passed on, so PayManager cannot tell a cancelled share from a
            // completed one.
            PayManager.INSTANCE.notifyShareResult();
            finish();
        }
        // 登录结果
        else if (resp.getType() == 1) {
            // Only errCode 0 counts as success; any other code sends null, which PayManager can
            // treat as failure or cancel.
            if (resp.errCode == 0) {
                // 登录成功
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String code = authResp.code;
                // 将微信登录 code 交给 PayManager
                PayManager.INSTANCE.deliverAuthResult(code);
            } else {
                PayManager.INSTANCE.deliverAuthResult(null);
            }
            finish();
        }
        // 小程序结果
        else if (resp.getType() == 19) {
            // For this response type the response is cast to WXLaunchMiniProgram.Resp before
            // PayManager handles it.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            PayManager.INSTANCE.handleMiniProgramResp(launchMiniProgramResp);
            finish();
        }
        else {
            // Other response types are ignored, and the activity just closes.
            finish();
        }
    }
}
