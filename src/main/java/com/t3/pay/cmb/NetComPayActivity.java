/*
 * Receives the intent that returns to the app after an external CMB payment and passes it to the
 * API built by CMBApiFactory with sCmbAppId. That API reports the outcome through onResp on this
 * same activity. onResp turns the response code into a PayResult2 for PayManager and closes the
 * screen, so the activity shows nothing of its own.
 */
package com.t3.pay.cmb;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import payresult.PayResult2;

import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBResponse;

import com.t3.pay.PayManager;
import com.t3.pay.common.WebPayType;

/**
 * 外部跳转页面
 */

public class NetComPayActivity extends AppCompatActivity implements CMBEventHandler {
    public static final String CMB_JUMP_APP_URL="cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
    public static final String CMB_H5_URL="https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";
    public static final String CMB_PAY_FREE="https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_OSNPSign_Json?jsonRequestData=";
    /**
     * Read only in onCreate, so it has to be assigned before this activity is launched.
     */
    public static String sCmbAppId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CMBApiFactory.createCMBAPI(this, sCmbAppId).handleIntent(getIntent(),this);
    }

    /**
     * 支付结果回调
     * @param cmbResponse  <li>0 支付成功</li>
     *                     <li>非 0 支付失败</li>
     *
     */
    @Override
    public void onResp(CMBResponse cmbResponse) {
        PayResult2 payResult2 = new PayResult2();
        payResult2.payType= WebPayType.WEB_PAY_CMB;
        // Any nonzero code, for example 1 or -3, collapses to -1.
        if (cmbResponse.respCode==0){
            payResult2.resultCode=0;

        }else{
            payResult2.resultCode=-1;
        }
        PayManager.INSTANCE.handleWebPayResult(payResult2);
        finish();
    }

}
