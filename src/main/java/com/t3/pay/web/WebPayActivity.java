/*
 * Hosts web checkout for two pay types in a WebView and reports a PayResult2 to PayManager. A
 * static start method launches it with the type and content as extras. onCreate binds the views,
 * then handleIntent either loads union HTML directly or posts a CMB request. While pages load, the
 * WebViewClient and the JS callback update the shared resultCode field, which starts at -2. Some
 * paths post the code and finish at once, while others only record it and leave posting to the
 * back button.
 */
package com.t3.pay.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import payresult.PayResult2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.melberen.common.ApplicationKt;
import com.melberen.common.utils.AppExtKt;
import com.melberen.common.utils.LogExtKt;
import com.melberen.common.utils.ScreenUtils;
import com.t3.pay.PayManager;
import com.t3.pay.common.WebPayType;
import com.t3.pay_login_share.R;

public class WebPayActivity extends AppCompatActivity {

    private static final String TYPE_EXTRA = "type";
    private static final String CONTENT_EXTRA = "content";
    private static final String SUB_TYPE_EXTRA = "sub_type";
    private static final String DOMAIN_HOST = "www.company.example";
    private static final String RESULT_PARAM = "result";
    private static final String PAY_OK_TEXT = "PayOK";
    private static final String PAY_ERROR_TEXT = "PayError";
    private static final String H5_SDK_MARKER = "H5PayJsonSDK";
    private static final String SIGN_OK_TEXT = "Sign_OK";

    private WebView webView;
    private TextView titleView;

    /**
     * Set only for CMB launches; true means a signing flow, where onPageFinished looks for the
     * signing marker instead of the pay markers.
     */
    private boolean isSubType = false;
    private WebPayType currentPayType;
    // -2 未出结果，0 成功，-1 失败
    private int resultCode = -2;

    /**
     * Validates the extras and starts loading. A missing intent, type or content finishes without
     * posting any result, and a type other than the two known names loads nothing.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String typeStr = intent.getStringExtra(TYPE_EXTRA);
        String urlString = intent.getStringExtra(CONTENT_EXTRA);
        if (TextUtils.isEmpty(typeStr) || TextUtils.isEmpty(urlString)) {
            finish();
            return;
        }
        if (WebPayType.WEB_PAY_UNION.name().equals(typeStr)) {
            titleView.setText("银联");
            currentPayType = WebPayType.WEB_PAY_UNION;
            webView.loadDataWithBaseURL(null, urlString, "text/html", "utf-8", null);
            JSHookAop.loadDataWithBaseURL(webView, null, urlString, "text/html", "utf-8", null);
        } else if (WebPayType.WEB_PAY_CMB.name().equals(typeStr)) {
            currentPayType = WebPayType.WEB_PAY_CMB;
            isSubType = intent.getBooleanExtra(SUB_TYPE_EXTRA, false);
            titleView.setText("一网通");
            // A CMB URL without a query string is rejected, since the POST body below is cut from
            // it.
            if (!urlString.contains("?")) {
                finish();
                return;
            }
            // Exposes this activity to page scripts as CMBSDK, which is how the page reaches
            // callback.
            webView.addJavascriptInterface(this, "CMBSDK");
            // The body is everything from the last jsonRequestData= onward, key included: for
            // a?x=1&jsonRequestData=J it is jsonRequestData=J, encoded with the platform default
            // charset.
            String jsonRequest = urlString.substring(urlString.lastIndexOf("jsonRequestData="));
            webView.postUrl(urlString, jsonRequest.getBytes());
            JSHookAop.postUrl(webView, urlString, jsonRequest.getBytes());
        }
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.tv_top_title);

        findViewById(R.id.tl_back).setOnClickListener(this::onBackClicked);
        webView.setWebViewClient(new WebViewClient() {
            // Maps the getText value to a code: anything containing 成功 is success and everything
            // else is failure. A script null arrives as the text null and so counts as failure. It
            // only records the code; posting waits for the back button.
            private void parseResultText(String resultText) {
                if (resultText == null) {
                    resultCode = -1;
                    return;
                }
                if (resultText.contains("成功")) {
                    // 成功
                    resultCode = 0;
                } else {
                    // 失败
                    resultCode = -1;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (currentPayType == WebPayType.WEB_PAY_UNION) {
                    // The script has to be injected before getText is evaluated, because
                    // evaluating first would find no such function on the freshly loaded page.
                    if (url.contains(RESULT_PARAM)) {
                        // 银联支付结果页面
                        injectResultScript(view);
                        view.evaluateJavascript("javascript:getText()", value -> parseResultText(value));
                    } else if (url.contains(DOMAIN_HOST)) {
                        resultCode = 0;
                        postPayResult(resultCode);
                        finish();
                    }
                } else if (currentPayType == WebPayType.WEB_PAY_CMB) {
                    if (isSubType) {
                        // 签约
                        if (url.contains(SIGN_OK_TEXT)) {
                            // 签约成功
                            resultCode = 0;
                        }
                    } else {
                        // Without this reset, a PayError seen earlier would still be posted on
                        // back after the user returns to the H5 pay page and retries.
                        if (resultCode != -2 && url.contains(H5_SDK_MARKER)) {
                            // 回到支付页面时重置结果CODE
                            resultCode = -2;
                        }
                        if (url.contains(PAY_OK_TEXT)) {
                            // 支付成功
                            resultCode = 0;
                        } else if (url.contains(PAY_ERROR_TEXT)) {
                            // 支付失败
                            resultCode = -1;
                        }
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Applies to both pay types: navigation to a callback.action URL counts as success
                // and is posted, and returning true stops the WebView from loading it.
                if (!TextUtils.isEmpty(url) && url.contains("callback.action")) {
                    // 支付成功回调地址
                    resultCode = 0;
                    postPayResult(resultCode);
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Defines getText in the page. It returns null unless #pay_success exists; otherwise it
     * returns the text of the first of .pay_img_div, .error_result_msg or .error_result that is
     * found.
     */
    private void injectResultScript(WebView view) {
        // 注入查询银联支付结果
        String script = "javascript:function getText() {\n" + "    let isPayResult = document.querySelector(\"#pay_success\");\n" + "    if (!isPayResult) return null;\n" + "    let payImgDiv = document.querySelector(\".pay_img_div\");\n" + "    if (payImgDiv) {\n" + "        return payImgDiv.innerText;\n" + "    }\n" + "    let errMsg = document.querySelector(\".error_result_msg\");\n" + "    if (errMsg) {\n" + "        return errMsg.innerText;\n" + "    }\n" + "    let errResult = document.querySelector(\".error_result\");\n" + "    if (errResult) {\n" + "        return errResult.innerText;\n" + "    }\n" + "    return null;\n" + "}";
        view.loadUrl(script);
        JSHookAop.loadUrl(view, script);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void postPayResult(int resultCode) {
        PayResult2 result2 = new PayResult2();
        result2.payType = currentPayType;
        result2.resultCode = resultCode;
        PayManager.INSTANCE.handleWebPayResult(result2);
    }

    /**
     * 启动招商银行一网通Web支付
     *
     * @param webPayHtml Web支付链接
     * @param isSubType  判断是否是签约
     */
    public static void startCmbWebPay(String webPayHtml, boolean isSubType) {
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        Intent intent = new Intent(ApplicationKt.appContext(), WebPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TYPE_EXTRA, WebPayType.WEB_PAY_CMB.name());
        intent.putExtra(CONTENT_EXTRA, webPayHtml);
        intent.putExtra(SUB_TYPE_EXTRA, isSubType);
        ApplicationKt.appContext().startActivity(intent);
    }

    /**
     * 启动银联Web支付
     *
     * @param webPayHtml Web支付HTML
     */
    public static void startUnionWebPay(String webPayHtml) {
        Intent intent = new Intent(ApplicationKt.appContext(), WebPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TYPE_EXTRA, WebPayType.WEB_PAY_UNION.name());
        intent.putExtra(CONTENT_EXTRA, webPayHtml);
        ApplicationKt.appContext().startActivity(intent);
    }

    // 供页面 JS 调用的支付结果回调
    @JavascriptInterface
    public int callback(String respCode, String rspString) {
        // JS bridge calls arrive off the main thread. The isFinishing check drops calls once the
        // flow is closing, and the post and finish are moved to the UI thread.
        if (isFinishing()) return 0;
        LogExtKt.log("default", "respCode : " + respCode + "， respString : " + rspString);
        // respCode 0 支付成功，非 0 支付失败
        resultCode = "0".equals(respCode) ? 0 : -1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 通知结果
                postPayResult(resultCode);
                finish();
            }
        });
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Rapid repeat presses are ignored so that a result isn't posted twice.
        if (AppExtKt.isFastClick()) return;
        // A final CMB result, 0 or -1, is posted straight away instead of paging back through
        // history.
        if (currentPayType == WebPayType.WEB_PAY_CMB && (resultCode == 0 || resultCode == -1)) {
            postPayResult(resultCode);
            finish();
            return;
        }
        // While a CMB flow is still pending, back walks the WebView history. Union pages and an
        // empty history post the current code, which can still be -2 for no result, and then
        // close.
        if (currentPayType == WebPayType.WEB_PAY_CMB && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            postPayResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        ScreenUtils.setStatusBarStyle(this, false, true);
        // initViews must come first: handleIntent uses titleView and webView, which would
        // otherwise still be null.
        initViews();
        handleIntent();
    }
}
