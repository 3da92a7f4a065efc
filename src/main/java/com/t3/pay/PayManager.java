/*
 * Routes payment, authorization and sharing requests to the WeChat, Alipay, UnionPay and CMB SDKs,
 * their apps or a web page, and turns each channel's reply into a PayCallback result of 0, -1 or
 * -2 with a message. Each request method stores its callback in a field for that channel and then
 * launches the external flow. A later handler (handleWxResp, handleMiniProgramResp,
 * handleActivityResult, handleWebPayResult, deliverAuthResult or notifyShareResult) reads that
 * field, reports to it and sets it to null. Alipay payments instead keep their callback inside a
 * background task. Because each field holds one callback, a second request on a channel before the
 * first reply replaces the earlier callback. init passes the WeChat app id on to PayPlatform and
 * stores the Alipay and CMB app ids that later calls read.
 */
package com.t3.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import callback.ResultCallback;
import cmbapi.CMBApiFactory;
import cmbapi.CMBRequest;

import com.alipay.sdk.app.PayTask;
import com.melberen.common.ApplicationKt;
import com.melberen.common.utils.LogExtKt;
import com.melberen.common.utils.LogType;
import com.t3.pay.cmb.NetComPayActivity;
import com.t3.pay.common.AuthResult;
import com.t3.pay.common.WebPayType;
import com.t3.pay.web.WebPayActivity;
import com.t3.pay.zfb.AliSdkApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONObject;

import payment.AliPayResult;
import payment.PayCallback;
import payresult.PayResult2;
import util.TransactionIds;
import wechat.PayPlatform;

public class PayManager {

    private static final String TAG = "T3PaymentMain";

    /**
     * Holds the one object built by SingletonHolder; the private constructor keeps other code from
     * making more.
     */
    public static PayManager INSTANCE = SingletonHolder.instance;


    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_CANCEL = -2;

    /**
     * Set by startAuth and used once by deliverAuthResult, which then clears it.
     */
    private ResultCallback<String> authCallback;

    private static final String LOG_TAG = "T3_PAY";

    /**
     * Alipay app id stored by init; openAlipayScheme returns without launching anything while it
     * is empty.
     */
    private String appId = "";

    private static final String WX_NOT_INSTALLED_MSG = "未安装微信，请先安装微信";

    /**
     * Shared by all three share methods and cleared by notifyShareResult, so only the latest
     * share's callback is notified.
     */
    private ResultCallback<Boolean> shareCallback;
    /**
     * Pending receiver for both payWx and payMiniProgram; handleWxResp or handleMiniProgramResp
     * reports to it and then sets it back to null.
     */
    private PayCallback wxCallback;

    /**
     * 日志查看intent参数
     */
    private static void logIntentExtras(Intent intent) {
        try {
            // Bundle.getString returns null for keys whose value is not a String, so such entries
            // log content=null; a null extras bundle throws here and is caught below.
            BaseBundle bundle = intent.getExtras();
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                String str = bundle.getString(key);
                LogExtKt.log(LOG_TAG, "Key=" + key + ", content=" + str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信小程序获取结果：
     * <p> 0 支付成功
     * <p> -1 支付失败
     * <p> -2 支付取消
     */
    protected void handleMiniProgramResp(final WXLaunchMiniProgram.Resp resp) {
        if (null == resp) {
            return;
        }
        if (wxCallback == null) {
            return;
        }
        // Starts as failure, so unparsable extMsg or a reply without a wxpayRst object is reported
        // as -1; for example {"wxpayRst":{"errMsg":"requestPayment:ok"}} gives 0, while {} leaves
        // -1.
        int code = -1;
        final String extMsg = resp.extMsg;
        try {
            JSONObject obj = new JSONObject(extMsg);
            JSONObject extObj = obj.optJSONObject("wxpayRst");
            if (extObj != null) {
                String errMsg = extObj.optString("errMsg");
                if (TextUtils.equals("requestPayment:fail cancel", errMsg)) {
                    code = -2;
                } else if (TextUtils.equals("requestPayment:ok", errMsg)) {
                    code = 0;
                } else {
                    code = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (code == 0) {
            wxCallback.onResult(0, "支付成功");
        } else if (code == -1) {
            wxCallback.onResult(-1, "支付失败");
        } else if (code == -2) {
            wxCallback.onResult(-2, "支付取消");
        }
        // Clearing makes the callback one-shot; a later response without a new payWx or
        // payMiniProgram call returns early above.
        wxCallback = null;
    }

    public void payWx(final PayReq payReq, PayCallback callback) {
        final IWXAPI wxApi = PayPlatform.INSTANCE.getWxApi();
        // When WeChat is missing the callback is answered at once and never stored, so no pending
        // state is left behind.
        if (!wxApi.isWXAppInstalled()) {
            callback.onResult(-1, WX_NOT_INSTALLED_MSG);
            return;
        }
        // Stored before sendReq so the reply reaching handleWxResp finds it; any callback still
        // waiting is replaced.
        this.wxCallback = callback;
        wxApi.sendReq(payReq);
        LogExtKt.log("T3_PAY", LOG_TAG);
    }

    /**
     * wx结果-app支付
     */
    protected void handleWxResp(BaseResp resp) {
        if (null == resp) {
            return;
        }
        LogExtKt.log(LOG_TAG, "微信支付结果，code=" + resp.errCode + ";errStr="
                + resp.errStr + ";transaction=" + resp.transaction);

        int type = resp.getType();//微信支付为5
        // Only pay responses are handled here; other response types fall through and leave
        // wxCallback set.
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // app支付结果返回
            if (wxCallback == null) {
                return;
            }
            // An errCode other than 0 or -2 is reported as failure, and the callback is cleared
            // below.
            if (resp.errCode == RESULT_SUCCESS) {
                wxCallback.onResult(0, "支付成功");
            } else if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                wxCallback.onResult(-1, "支付失败");
            } else {
                wxCallback.onResult(-2, "支付取消");
            }
            wxCallback = null;
        }
    }

    private static final String WX_SCORE_BUSINESS_TYPE = "wxpayScoreEnable";
    private static final String WX_SCORE_EXT_INFO = "{\"miniProgramType\": 0}";

    /**
     * 打开微信支付分业务页面
     */
    public void openWxBusinessView(String query) {
        final IWXAPI wxApi = PayPlatform.INSTANCE.getWxApi();
        if (wxApi.isWXAppInstalled()) {
            // When WeChat is missing or reports a lower support level, the request is dropped
            // silently and the caller gets no signal.
            if (wxApi.getWXAppSupportAPI() >= 620889344) {
                WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
                req.businessType = WX_SCORE_BUSINESS_TYPE;//服务窗免信用评分场景类型可用固定值：wxpayScoreEnable
                req.query = query;
                req.extInfo = WX_SCORE_EXT_INFO;//扩展信息
                wxApi.sendReq(req);
            }
        }
    }

    protected void notifyShareResult() {
        // Always reports true without looking at any response, then drops the callback so it fires
        // at most once per share call.
        shareCallback.onResult(true);
        shareCallback = null;
    }

    /**
     * 打开支付宝通用跳转链接
     */
    public void openAlipayUrl(Activity activity, String zhiMaFenSecretFree) {
        if (activity == null) {
            LogExtKt.log(TAG, "zhiMaFenSecretFree activity is null");
            return;
        }
        if (!isAliInstalled()) {
            try {
                String scheme = URLEncoder.encode(zhiMaFenSecretFree, "UTF-8");
                zhiMaFenSecretFree = "https://render.alipay.com/p/s/i/?scheme=" + scheme;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(zhiMaFenSecretFree));
        activity.startActivity(intent);
    }

    private static final String ALI_SUCCESS_CODE = "9000";
    private static final String ALI_CANCEL_CODE = "6001";

    /**
     * Most recent Alipay task, kept only so that a new payment can cancel the previous one.
     */
    @SuppressLint("HandlerLeak") private static AsyncTask<String, Void, String> alipayTask;
    /**
     * Runs the blocking PayTask.pay call on a pool thread and maps its result status on the main
     * thread: "9000" gives 0, "6001" gives -2, anything else -1. The activity is held weakly so a
     * running task does not keep it alive.
     */
    private static class AlipayPayTask extends AsyncTask<String, Void, String> {

        private WeakReference<Activity> activityRef;
        private PayCallback callback;

        public AlipayPayTask(Activity activity, PayCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override protected String doInBackground(String... params) {
            PayTask payTask = new PayTask(activityRef.get());
            // params[0] is the order string passed by payByAlipay; pay blocks this worker thread
            // until Alipay returns.
            return payTask.pay(params[0], true);
        }

        @Override protected void onPostExecute(String result) {
            LogExtKt.log(LOG_TAG, "支付宝支付结果，result=" + result);
            AliPayResult payResult = new AliPayResult(result);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, ALI_SUCCESS_CODE)) {
                callback.onResult(0, "支付成功");
            } else if (TextUtils.equals(resultStatus, ALI_CANCEL_CODE)) {
                callback.onResult(-2, "支付已取消");
            } else {
                callback.onResult(-1, "支付失败");
            }
            // Both references are dropped after the single report.
            callback = null;
            activityRef.clear();
        }
    }

    public void payByAlipay(Activity activity, String payInfo, PayCallback callback) {
        // A null activity returns without calling the callback.
        if (activity == null) {
            return;
        }
        try {
            if (alipayTask != null) {
                // A cancelled AsyncTask skips onPostExecute, so the earlier payment's callback
                // never receives a result.
                alipayTask.cancel(true);
            }
            alipayTask = new AlipayPayTask(activity, callback);
            // Uses the thread pool executor so this payment does not wait behind other tasks on
            // AsyncTask's default serial executor.
            alipayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payInfo);
        } catch (Exception e) {
        }
    }

    public void openAlipayScheme(String schemaParam) {
        if (TextUtils.isEmpty(appId)) {
            LogExtKt.log(LOG_TAG, "appId invalid", LogType.LEVEL_ERROR);
            return;
        }
        try {
            // Keeps only the text after the first '?'; with no '?', indexOf gives -1 and the whole
            // string is kept. For example x?a=1&b=2 gives a=1&b=2, encoded as a%3D1%26b%3D2.
            int index = schemaParam.indexOf('?');
            String params = schemaParam.substring(index + 1);
            String encString = URLEncoder.encode(params, "UTF-8");
            final String scheme = "alipays://platformapi/startapp?appId=" + appId
                    + "&appClearTop=false&startMultApp=YES" + "&sign_params=" + encString;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            // The intent is started from the application context, which needs NEW_TASK to launch
            // an activity outside an activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationKt.application().startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void startAuth(ResultCallback<String> callback) {
        // Calling again before deliverAuthResult answers replaces the pending callback.
        authCallback = callback;
        PayPlatform.INSTANCE.sendAuthReq();
    }

    public void authAlipay(Activity activity, String authInfo, ResultCallback<AuthResult> callback) {
        // Alipay authorization keeps its callback inside AliSdkApi rather than in this class.
        AliSdkApi.INSTANCE.authLogin(activity, authInfo, callback);
    }

    public void registerWx(@NonNull String appId, @NonNull String universalUrl) {
        // Either empty argument makes registration a silent no-op.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(universalUrl)) {
            return;
        }
        PayPlatform.INSTANCE.register(appId, universalUrl);
    }

    private PayCallback cmbCallback;

    /**
     * 发起招商支付：app支付，无app用H5
     */
    public void payCmb(Activity activity, String cmbResult, PayCallback callback) {
        LogExtKt.log(TAG, "cmbPay cmbResult=" + cmbResult);

        // Stored first so handleWebPayResult can answer it when a WEB_PAY_CMB event arrives; it is
        // cleared in this method only when the app request throws.
        this.cmbCallback = callback;
        String payInfo = cmbResult;
        try {
            // The whole request string is URL-encoded once and used as the jsonRequestData value
            // for both the app request and the H5 URL.
            payInfo = URLEncoder.encode(cmbResult, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            callback.onResult(-1, "参数有误");
            return;
        }
        LogExtKt.log(TAG, "cmbPay payInfo=" + payInfo);
        // Uses the bank app when package cmb.pb is present; otherwise the same data goes to the H5
        // page in WebPayActivity.
        if (isCmbInstalled()) {
            //跳转招行支付
            CMBRequest req = new CMBRequest();
            try {
                req.requestData = "charset=utf-8&jsonRequestData=" + payInfo;
                req.CMBH5Url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";
                req.CMBJumpAppUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
                req.method = "pay";
                LogExtKt.log(TAG, "cmbPay 招商支付app sCmbAppId=" + NetComPayActivity.sCmbAppId);
                CMBApiFactory.createCMBAPI(activity, NetComPayActivity.sCmbAppId).sendReq(req);
            } catch (Exception e) {
                cmbCallback = null;
                callback.onResult(-1, "支付失败");
            }
        } else {
            //走H5方式
            String url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK&cmbpbsdk_appid="
                    + NetComPayActivity.sCmbAppId
                    + "&cmbpbsdk_method=pay&sdk_deviceType=E&charset=utf-8&jsonRequestData=" + payInfo;
            LogExtKt.log(TAG, "cmbPay 招商支付h5 sCmbAppId=" + NetComPayActivity.sCmbAppId);
            // Passes false where payCmbSign passes true.
            WebPayActivity.startCmbWebPay(url, false);
        }
    }

    /**
     * 招行免密签约
     */
    public void payCmbSign(String signedNo) {
        // 走H5方式
        if (TextUtils.isEmpty(signedNo)) {
            // An empty signing number opens nothing; signing keeps no callback in this class.
            return;
        }
        String data = signedNo;
        try {
            // If encoding fails the raw number is put into the URL instead.
            data = URLEncoder.encode(signedNo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_OSNPSign_Json&jsonRequestData=" + data;
        WebPayActivity.startCmbWebPay(url, true);
    }

    public boolean isAliInstalled() {
        return AliSdkApi.INSTANCE.isAlipayInstalled();
    }

    public boolean isCmbInstalled() {
        PackageManager manager = ApplicationKt.application().getPackageManager();
        boolean flag = true;
        try {
            // getPackageInfo throws when the package is absent, which the catch turns into false.
            PackageInfo info = manager.getPackageInfo("cmb.pb", PackageManager.GET_GIDS);
            flag = info != null;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public boolean isUnionInstalled() {
        return false;
    }

    public boolean isWxInstalled() {
        return PayPlatform.INSTANCE.getWxApi().isWXAppInstalled();
    }

    /**
     * 微信小程序
     */
    public void launchMiniProgram(final WXLaunchMiniProgram.Req req) {
        // Unlike payMiniProgram, no installation check is made and no callback is stored.
        PayPlatform.INSTANCE.getWxApi().sendReq(req);
        LogExtKt.log("T3_PAY", LOG_TAG);
    }

    /**
     * 不可重入
     */
    private PayCallback unionPayCallback;

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogExtKt.log(LOG_TAG, "onActivityResult--requestCode=" + requestCode + ";resultCode=" + resultCode + ";" +
                "data=" + data);
        // requestCode and resultCode are only logged, so any result carrying extras while a
        // UnionPay payment is pending is read as that payment's outcome.
        if (data == null || data.getExtras() == null) {
            return;
        }
        if (unionPayCallback == null) {
            return;
        }
        logIntentExtras(data);
        // Matched case-insensitively below; a value other than success, fail or cancel, including
        // a missing key, sends no callback, yet the pending callback is still cleared.
        final String str = data.getExtras().getString("pay_result");
        LogExtKt.log(LOG_TAG, "onActivityResult--requestCode=" + requestCode + ";resultCode=" + resultCode + ";str=" + str);
        if ("success".equalsIgnoreCase(str)) {
            unionPayCallback.onResult(0, "支付成功");
        } else if ("fail".equalsIgnoreCase(str)) {
            unionPayCallback.onResult(-1, "支付失败");
        } else if ("cancel".equalsIgnoreCase(str)) {
            unionPayCallback.onResult(-2, "支付取消");
        }
        unionPayCallback = null;
    }

    public boolean openWxApp() {
        return PayPlatform.INSTANCE.getWxApi().openWXApp();
    }

    public void setCmbAppId(String cmbAppId) {
        // Overwrites the static id read by payCmb; init writes the same field.
        NetComPayActivity.sCmbAppId = cmbAppId;
    }

    /**
     * 支付SDK初始化
     *
     * @param wxAppId  微信appId
     * @param aliAppId 支付宝appId
     * @param cmbAppId 招行appId
     */
    public void init(String wxAppId, String aliAppId, String cmbAppId) {
        // Every WeChat method here fetches its API from PayPlatform, which this call hands the
        // application context and WeChat app id.
        PayPlatform.INSTANCE.init(ApplicationKt.application(), wxAppId, false);
        this.appId = aliAppId;
        NetComPayActivity.sCmbAppId = cmbAppId;
    }

    private PayManager() {
    }

    private static class SingletonHolder {
        /**
         * Created on first access to SingletonHolder, which happens when PayManager initializes
         * INSTANCE.
         */
        static PayManager instance = new PayManager();
    }

    /**
     * @param imageData 图片二进制，当imagePath为空时使用
     * @param thumbData 可空
     */
    public void shareImageToWx(int scene, String imagePath, byte[] imageData, @Nullable byte[] thumbData, ResultCallback<Boolean> callback) {
        this.shareCallback = callback;

        WXMediaMessage msg = new WXMediaMessage();
        WXImageObject imgObj = new WXImageObject();
        // A path takes priority; imageData is used only when imagePath is null or empty.
        if (TextUtils.isEmpty(imagePath)) {
            imgObj.imageData = imageData;
        } else {
            File file = new File(imagePath);
            // The file is shared as a content URI under the authority packageName +
            // ".fileProvider", which must match a FileProvider declared by the app, and read
            // access is granted to the com.tencent.mm package so WeChat can open it.
            Uri uri = FileProvider.getUriForFile(ApplicationKt.application(),
                    ApplicationKt.application().getPackageName() + ".fileProvider",
                    file);
            ApplicationKt.application().grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imgObj.setImagePath(uri.toString());
        }
        // An empty thumbnail array is skipped here, whereas shareMiniProgramToWx accepts any
        // non-null array.
        if (null != thumbData && thumbData.length > 0) {
            msg.thumbData = thumbData;
        }
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = scene;
        req.message = msg;
        // The transaction tag starts with a prefix per content type: img, miniProgram or webpage.
        req.transaction = TransactionIds.build("img");
        PayPlatform.INSTANCE.getWxApi().sendReq(req);
    }

    /**
     * 分享微信小程序
     */
    public void shareMiniProgramToWx(@NonNull String userName,
                                     @Nullable String path,
                                     @Nullable String title,
                                     @Nullable String desc,
                                     @NonNull String webpageUrl,
                                     int scene, @Nullable byte[] thumbData, ResultCallback<Boolean> callback) {
        this.shareCallback = callback;

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        miniProgramObj.userName = userName;     // 小程序原始ID
        // Optional fields are set only when non-empty, leaving the SDK defaults otherwise.
        if (!TextUtils.isEmpty(path)) {
            miniProgramObj.path = path;            //小程序页面路径
        }

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;                       // 小程序消息title
        }
        if (!TextUtils.isEmpty(desc)) {
            msg.description = desc;                 // 小程序消息desc
        }
        if (null != thumbData) {
            msg.thumbData = thumbData;      // 小程序消息封面图片
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = scene;
        req.message = msg;
        req.transaction = TransactionIds.build("miniProgram");
        PayPlatform.INSTANCE.getWxApi().sendReq(req);
    }

    /**
     * 分享网页到微信
     */
    public void shareWebpageToWx(@Nullable String title, @Nullable String desc,
                                 @NonNull String webpageUrl,
                                 int scene,
                                 @Nullable byte[] thumbData,
                                 ResultCallback<Boolean> callback) {
        this.shareCallback = callback;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(desc)) {
            msg.description = desc;
        }
        if (null != thumbData && thumbData.length > 0) {
            msg.thumbData = thumbData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TransactionIds.build("webpage");
        req.message = msg;
        req.scene = scene;
        PayPlatform.INSTANCE.getWxApi().sendReq(req);
    }

    /**
     * 不可重入
     */
    private PayCallback unionWebCallback;

    public void payUnionWeb(String tradeNO, PayCallback callback) {
        // An empty trade number returns without storing or calling the callback.
        if (TextUtils.isEmpty(tradeNO)) {
            return;
        }
        unionWebCallback = callback;
        // The regex \\\\ matches one backslash, so every backslash is removed: a\/b becomes a/b.
        WebPayActivity.startUnionWebPay(tradeNO.replaceAll("\\\\", ""));
    }

    /**
     * app支付-webview方式
     */
    public void openUnionPayUrl(String url) {
        // Opens the page without storing a callback, so handleWebPayResult answers a UNION event
        // only if payUnionWeb left one pending.
        WebPayActivity.startUnionWebPay(url.replaceAll("\\\\", ""));
    }

    /**
     * app支付-跳转银联支付app, 银联的处理逻辑在{@link #handleActivityResult(int, int, Intent)}
     *
     * @param mode 为空时使用"00"
     */
    public void payUnionApp(Activity activity, String tradeNo, String mode, PayCallback callback) {
        if (TextUtils.isEmpty(tradeNo)) {
            return;
        }
        if (TextUtils.isEmpty(mode)) {
            mode = "00";
        }
        unionPayCallback = callback;
        // The outcome is read by handleActivityResult from the pay_result extra and sent to
        // unionPayCallback.
        UPPayAssistEx.startPay(activity, null, null, tradeNo, mode);
    }

    public void handleWebPayResult(PayResult2 event) {
        int resultCode = event.resultCode;
        String msg = null;
        // Codes outside 0, -1 and -2 keep their value but get the message 支付异常.
        switch (resultCode) {
            case 0:
                msg = "支付成功";
                break;
            case -1:
                msg = "支付失败";
                break;
            case -2:
                msg = "支付已取消";
                break;
            default:
                msg = "支付异常";
                break;
        }
        // Each pay type answers only its own callback; events of other types, or with no pending
        // callback, are dropped.
        if (event.payType == WebPayType.WEB_PAY_CMB) {
            // 招商支付
            if (cmbCallback == null) {
                return;
            }
            cmbCallback.onResult(resultCode, msg);
            cmbCallback = null;
        } else if (event.payType == WebPayType.WEB_PAY_UNION) {
            //云闪付
            if (unionWebCallback == null) {
                return;
            }
            unionWebCallback.onResult(resultCode, msg);
            unionWebCallback = null;
        }

    }

    protected void deliverAuthResult(@Nullable String code) {
        // Passes on whatever code arrived, including null, then clears the callback set by
        // startAuth.
        authCallback.onResult(code);
        authCallback = null;
    }

    public void payMiniProgram(final WXLaunchMiniProgram.Req req, PayCallback callback) {
        final IWXAPI wxApi = PayPlatform.INSTANCE.getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            callback.onResult(-1, WX_NOT_INSTALLED_MSG);
            return;
        }
        // Shares wxCallback with payWx, so only one of them can be pending at a time; the reply is
        // parsed by handleMiniProgramResp.
        this.wxCallback = callback;
        wxApi.sendReq(req);
        LogExtKt.log(LOG_TAG, LOG_TAG);
    }
}
