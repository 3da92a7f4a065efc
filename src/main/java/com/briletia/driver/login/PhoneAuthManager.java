/*
 * Wraps the RichAuth one-key phone login SDK in a process-wide singleton and reports outcomes to
 * the rest of the app as EventBus events, not return values. setUp must run first: it stores the
 * protocol URLs and initializes the SDK, whose success callback sets initialized, may pre-login
 * and publishes the carrier. startLogin then opens the auth page directly, pre-logins first, or
 * asks for another login type. preLoginState, written by the SDK callbacks, decides that choice
 * and goes back to idle after each token result.
 */
package com.briletia.driver.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gtbluesky.fusion.event.FusionEventType;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melberen.common.ApplicationKt;
import com.melberen.common.utils.ActivityHolder;
import com.melberen.common.utils.LogExtKt;
import com.briletia.driver.R;

import app.route.RouteFacade;
import event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds SDK state between calls, so every caller must go through getInstance to see the same
 * initialized flag, pre-login state and URLs.
 */
public class PhoneAuthManager {
    private static final String TAG = "<LOGIN>PhoneAuthManager";
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private volatile static PhoneAuthManager instance;
    /**
     * 初始化是否完成
     */
    private volatile boolean initialized = false;

    private boolean autoPreLogin = false;

    /**
     * 预登录状态
     */
    private volatile int preLoginState;
    /**
     * Idle means no usable pre-login result: startLogin then runs preLogin with login=true before
     * the auth page opens. Both token callbacks reset to this value.
     */
    private static final int STATE_IDLE = 0;

    /**
     * Failed makes isPreLoginAvailable false, so startLogin asks for login type 2 without
     * retrying, and any further failure callback returns early.
     */
    private static final int STATE_PRE_LOGIN_FAILED = 1;

    /**
     * Success lets startLogin open the auth page at once; it stays until a token callback resets
     * it.
     */
    private static final int STATE_PRE_LOGIN_SUCCESS = 2;

    /**
     * 自定义协议地址
     */
    private String privacyUrl = "";
    /**
     * Like privacyUrl, set by setUp and read by buildUiConfig each time the auth page opens; empty
     * until setUp runs.
     */
    private String agreementUrl = "";

    /**
     * 运营商
     */
    private String operatorType = "";

    /**
     * Bound to the main looper so the delayed finish from finishDelayed runs on the UI thread
     * whatever thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private PhoneAuthManager() {
    }

    /**
     * Builds a fresh auth-page configuration on every login, so URLs stored by a later setUp apply
     * to the next startLogin.
     */
    private UIConfigBuild buildUiConfig() {
        // Each protocol is a {display name, URL} pair; only the first two ProtocolConfig fields
        // are filled here.
        ProtocolConfig privacy = new ProtocolConfig();
        privacy.privacyProtocol = new String[]{"隐私政策", privacyUrl};
        privacy.secondProtocol = new String[]{"平台注册服务协议", agreementUrl};

        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();
        // The custom view is built from the application context, not an activity, and carries the
        // switch, icon and help handlers.
        View view = createAuthView(ApplicationKt.appContext(), R.layout.custom_one_key);
        builder.setAuthContentView(view);
        // 沉浸式
        builder.setStatusBar(Color.WHITE, true);
        builder.setFitsSystemWindows(true);

        //号码栏字体颜色
        builder.setNumberColor(ContextCompat.getColor(ApplicationKt.appContext(), R.color.color_1d2232));
        // 这是手机号字体大小
        builder.setNumberSize(24, false);
        // 号码栏偏移量
        builder.setNumberOffsetX(0);
        // Vertical offsets stack the screen from the top: number at 190, login button at 270,
        // privacy text at 340.
        builder.setNumFieldOffsetY(190);

        //登录按钮
        builder.setLoginBtnBg(R.drawable.login_btn_bg);
        builder.setLoginBtnText("本机号码一键登录");
        builder.setLoginBtnTextSize(16);
        builder.setLoginBtnTextBold(false);
        builder.setLoginBtnWidth(-1);
        builder.setLoginBtnHight(52);
        // Opaque white text, given as a full ARGB value.
        builder.setLoginBtnTextColor(0xffffffff);
        //登录按钮偏移量Y的宽度
        builder.setLogBtnOffsetY(270);
        // 登录按钮的左边距
        builder.setLogBtnMarginLeft(28);
        // 登录按钮的右边距
        builder.setLogBtnMarginRight(28);

        //是否默认勾选 协议展示
        builder.setProtocolSelected(false);
        //是否隐藏提示
        builder.setCheckTipText("");

        //设置隐私协议
        if (privacy.privacyProtocol != null && privacy.privacyProtocol.length >= 2) {
            builder.setProtocol(privacy.privacyProtocol[0], privacy.privacyProtocol[1]);
        }
        //手机认证页隐私协议2
        if (privacy.secondProtocol != null && privacy.secondProtocol.length >= 2) {
            builder.setSecondProtocol(privacy.secondProtocol[0], privacy.secondProtocol[1]);
        }

        // With the names above this reads 我已阅读并同意$$运营商条款$$和隐私政策、平台注册服务协议, reusing the display
        // names from both pairs.
        builder.setPrivacyContentText("我已阅读并同意$$运营商条款$$和" + privacy.privacyProtocol[0]
                + "、" + privacy.secondProtocol[0]);

        // 隐私协议是否需要书名号
        builder.setPrivacyBookSymbol(true);
        // 隐私条款是否逐字显示
        builder.setPrivacyAnimationBoolean(true);
        // 运营商协议颜色以及其他协议颜色
        builder.setPrivacyColor(ContextCompat.getColor(ApplicationKt.appContext(), R.color.color_1d2232),
                ContextCompat.getColor(ApplicationKt.appContext(), R.color.color_A5A7AD));

        // 隐私条款Y偏移
        builder.setPrivacyOffsetY(340);
        // 隐私条款左边距
        builder.setPrivacyMarginLeft(30);
        // 隐私条款的右边距
        builder.setPrivacyMarginRight(30);
        // 隐私条款字体大小
        builder.setPrivacyTextSize(12);

        // 隐私条款的行对齐方式
        builder.setIsGravityCenter(false);
        // 协议勾选框的位置
        builder.setCheckBoxLocation(0);

        builder.setCheckBoxImageWidth(24);
        builder.setCheckBoxImageheight(24);
        // 协议页面标题栏背景色
        builder.setPrivacyNavBgColor(Color.WHITE);
        builder.setPrivacyNavTextColor(Color.BLACK);
        builder.setPrivacyNavTextSize(18);
        builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.custom_title_layout);
        // 授权页进入、退出动画
        builder.setAuthPageActIn("activity_right_in", "anim_no");
        // Enter and exit animations are given as resource names rather than ids.
        builder.setAuthPageActOut("anim_no", "activity_right_out");
        // 是否自动关闭授权页
        builder.setAutoClosAuthPage(false);

        //设置语言支持
        builder.setAppLanguageType(0);
        return builder.build();
    }

    /**
     * Builds the custom content of the auth page: inflates layoutId, wires three tappable views
     * and fills the slogan with the carrier name. The layout root must be a RelativeLayout
     * containing btn_switch, iv_app_icon, tv_had_problem and slogan_tv, or the cast or a
     * setOnClickListener call throws.
     */
    private View createAuthView(final Context context, int layoutId) {
        // 我们自定义控件
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // 充满全屏
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams1);

        // The wrapper only supplies the parent for layout parameters; attachToRoot is false, so
        // the inflated view, not the wrapper, is returned and the wrapper is dropped.
        RelativeLayout authView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(layoutId, relativeLayout, false);

        View tvSwitch = authView.findViewById(R.id.btn_switch);
        // Static method references, so the listeners keep no reference to this manager.
        tvSwitch.setOnClickListener(PhoneAuthManager::onSwitchLoginClick);

        View ivIcon = authView.findViewById(R.id.iv_app_icon);
        ivIcon.setOnClickListener(PhoneAuthManager::onIconClick);

        View tvProblem = authView.findViewById(R.id.tv_had_problem);
        tvProblem.setOnClickListener(PhoneAuthManager::onProblemClick);

        TextView sloganTv = (TextView) authView.findViewById(R.id.slogan_tv);
        // Codes 1, 2 and 3 pick a carrier name; any other value, null included, leaves it empty,
        // so the slogan reads 认证服务由提供.
        String type = RichAuth.getInstance().getOperatorType(ApplicationKt.appContext());
        String operator = "";
        if (TextUtils.equals(type, "1")) {
            operator = "中国移动";
        } else if (TextUtils.equals(type, "2")) {
            operator = "中国联通";
        } else if (TextUtils.equals(type, "3")) {
            operator = "中国电信";
        }
        sloganTv.setText("认证服务由" + operator + "提供");

        return authView;
    }

    /**
     * Lazily creates the singleton with double-checked locking: the unlocked check keeps later
     * calls lock-free, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static PhoneAuthManager getInstance() {
        if (instance == null) {
            synchronized (PhoneAuthManager.class) {
                if (instance == null) {
                    instance = new PhoneAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Emits the tracker event before the switch request, then records the click with the Sensors
     * helper.
     */
    @SensorsDataInstrumented
    private static void onSwitchLoginClick(View view) {
        EventBus.INSTANCE.emitEventWithArgs("oneKeyTrackerEvent", SwitchButtonTrackerArgs.pairToMap("kind", "2"));
        EventBus.INSTANCE.emitEventWithArgs("switchLoginType", SwitchButtonTypeArgs.pairToMap("type", 1));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onIconClick(View view) {
        // Only notifies listeners; the manager itself takes no further action.
        EventBus.INSTANCE.emitEvent("onClickLoginIcon");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onProblemClick(View view) {
        // Opens the help route directly instead of going through an event.
        RouteFacade.openRoute("/login-had-problem");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the SDK auth page and maps each SDK callback to an EventBus event. It then finishes
     * the passed activity one second later, so callers must pass the screen that launched the
     * login, not one that has to stay open.
     */
    private void loginInternal(Activity activity) {
        LogExtKt.log(TAG, "loginInternal");
        // Same object as this; a new UI config is built on every call.
        UIConfigBuild uiConfigBuild = PhoneAuthManager.getInstance().buildUiConfig();
        RichAuth.getInstance().login(activity, new TokenCallback() {
            @Override
            public void onTokenSuccessResult(String token, String carrier) {
                LogExtKt.log(TAG, "获取token成功");
                // Back to idle so the next startLogin runs a fresh pre-login instead of reusing
                // the consumed one.
                preLoginState = STATE_IDLE;
                // Listeners receive a map with token and carrier keys.
                EventBus.INSTANCE.emitEventWithArgs("onOneKeyTokenResult", TokenSuccessResultArgs.pairsToMap("token", token, "carrier", carrier));
            }

            @Override
            public void onTokenFailureResult(String error) {
                LogExtKt.log(TAG, "获取token失败：" + error);
                preLoginState = STATE_IDLE;
                // Sent before the error is parsed, so it goes out even when the error is not JSON.
                EventBus.INSTANCE.emitEventWithArgs("oneKeyTrackerEvent", TokenFailureTrackerArgs.pairsToMap("kind", "1", "message", error));
                boolean shouldSwitchLogin = false;
                try {
                    // A missing code reads as 0. Only code 60002 switches to login type 2; any
                    // other code reports the raw error as the token result. A non-JSON error
                    // string is logged and also reported as the token result.
                    JSONObject json = new JSONObject(error);
                    int code = json.optInt("code");
                    shouldSwitchLogin = (code == 60002);
                    // Reached only when parsing succeeded, so a non-JSON error skips the
                    // thirdSdkException report.
                    HashMap<String, String> errorInfo = new HashMap<>();
                    errorInfo.put("sdkType", "phoneAuth");
                    errorInfo.put("errorType", "use");
                    errorInfo.put("errorScenario", "loginFailure");
                    errorInfo.put("errorCode", String.valueOf(json.optInt("code")));
                    EventBus.INSTANCE.dispatchEvent("thirdSdkException", errorInfo, FusionEventType.FLUTTER);
                } catch (Exception e) {
                    LogExtKt.log(TAG, "解析token失败信息出错：" + e);
                }

                if (shouldSwitchLogin) {
                    EventBus.INSTANCE.emitEventWithArgs("switchLoginType", TokenFailureSwitchArgs.pairToMap("type", 2));
                } else {
                    EventBus.INSTANCE.emitEventWithArgs("onOneKeyTokenResult", TokenFailureResultArgs.pairToMap("error", error));
                }
            }

            // Logged only; the checkbox, back-press and click-complete callbacks produce no event.
            @Override
            public void onCheckboxChecked(Context context, JSONObject jsonObject) {
                LogExtKt.log(TAG, "loginInternal:onCheckboxChecked");
            }

            @Override
            public void onBackPressedListener() {
                LogExtKt.log(TAG, "loginInternal:onBackPressedListener");
            }

            @Override
            public void onOtherLoginWayResult() {
                LogExtKt.log(TAG, "loginInternal:onOtherLoginWayResult");
                // 切换其他登录方式。

                EventBus.INSTANCE.emitEventWithArgs("oneKeyTrackerEvent", OtherLoginWayTrackerArgs.pairToMap("kind", "2"));
                // Asks for login type 1, while token code 60002, a failed pre-login and startLogin
                // without a usable pre-login ask for type 2.
                EventBus.INSTANCE.emitEventWithArgs("switchLoginType", OtherLoginWaySwitchArgs.pairToMap("type", 1));

            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject data) {
                LogExtKt.log(TAG, "loginInternal:onLoginClickComplete");
            }

            @Override
            public void onLoginClickStart(Context context, JSONObject data) {
                LogExtKt.log(TAG, "loginInternal:onLoginClickStart");
                // Tracker kind 3 marks the button press; kind 1 marks token failure, 2 a switch
                // and 4 the page opening.
                EventBus.INSTANCE.emitEventWithArgs("oneKeyTrackerEvent", LoginClickTrackerArgs.pairToMap("kind", "3"));
            }
        }, uiConfigBuild);
        LogExtKt.log(TAG, "唤起授权页");
        // Emitted right after the login call returns, not from an SDK callback.
        EventBus.INSTANCE.emitEventWithArgs("oneKeyTrackerEvent", AuthPageTrackerArgs.pairToMap("kind", "4"));
        // Finishes the calling activity after the page is requested; see finishDelayed.
        finishDelayed(activity);
    }

    /**
     * True after successful init unless the last pre-login failed; idle counts as available so
     * startLogin can pre-login on demand. Example: initialized with state 0 or 2 gives true, state
     * 1 gives false, and before onInitSuccess it is always false.
     */
    public boolean isPreLoginAvailable() {
        return this.initialized && this.preLoginState != STATE_PRE_LOGIN_FAILED;
    }

    /**
     * Does nothing for null; otherwise the posted task keeps the activity referenced until it
     * finishes it 1000 ms later on the main thread.
     */
    public void finishDelayed(final Activity activity) {
        if (null == activity) {
            return;
        }

        mainHandler.postDelayed(() -> activity.finish(), 1_000);
    }

    /**
     * Empty until init succeeds, then the raw SDK value, stored even when it is 0 and no
     * detectCarrier event was sent.
     */
    public String getOperatorType() {
        return operatorType;
    }

    /**
     * Three paths by state: not initialized or pre-login failed asks for login type 2 and stops;
     * pre-login succeeded opens the auth page; idle pre-logins with login=true, whose success
     * callback opens the page.
     */
    public void startLogin(Activity activity) {
        LogExtKt.log(TAG, "发起登录");
        if (!isPreLoginAvailable()) {
            EventBus.INSTANCE.emitEventWithArgs("switchLoginType", StartLoginSwitchArgs.pairToMap("type", 2));
            return;
        }
        if (this.preLoginState == STATE_PRE_LOGIN_SUCCESS) {
            loginInternal(activity);
        } else {
            preLogin(activity, true);
        }
    }

    /**
     * Asks the SDK to pre-fetch the number before the auth page. With login true, success goes on
     * to loginInternal and failure asks for login type 2; with false, as from setUp, only the
     * state changes and failures are reported.
     */
    public void preLogin(Activity activity, boolean login) {
        LogExtKt.log(TAG, "发起预登录");
        RichAuth.getInstance()
                .preLogin(activity, new PreLoginCallback() {
                    @Override
                    public void onPreLoginSuccess() {
                        LogExtKt.log(TAG, "预登录成功");
                        preLoginState = STATE_PRE_LOGIN_SUCCESS;
                        if (login) {
                            loginInternal(activity);
                        }
                    }

                    @Override
                    public void onPreLoginFailure(String error) {
                        // Failures after the first are ignored entirely: no log, no switch request
                        // and no second thirdSdkException report.
                        if (preLoginState == STATE_PRE_LOGIN_FAILED) {
                            return;
                        }
                        // 取号失败，切换登录方式
                        LogExtKt.log(TAG, "预登录失败：" + error);
                        preLoginState = STATE_PRE_LOGIN_FAILED;
                        if (login) {
                            // Only a login attempt asks to switch; a background pre-login failure
                            // stays invisible to the UI but is still reported below.
                            EventBus.INSTANCE.emitEventWithArgs("switchLoginType", PreLoginFailureSwitchArgs.pairToMap("type", 2));
                        }
                        HashMap<String, String> errorInfo = new HashMap<>();
                        errorInfo.put("sdkType", "phoneAuth");
                        errorInfo.put("errorType", "use");
                        errorInfo.put("errorScenario", "PreLogin");
                        errorInfo.put("errorMsg", error);
                        EventBus.INSTANCE.dispatchEvent("thirdSdkException", errorInfo, FusionEventType.FLUTTER);
                    }
                });
    }

    /**
     * Must run before startLogin: until onInitSuccess sets initialized, isPreLoginAvailable is
     * false and startLogin only asks for login type 2. Of loginType, only -1 is acted on here.
     */
    public void setUp(Context context, String appKey, int loginType, boolean loginOnPreLogin, String userPrivacyTitle, String appPrivacyTitle, String appName) {
        LogExtKt.log(TAG, "setUp...");
        autoPreLogin = loginOnPreLogin;
        // The fifth and sixth arguments become the URLs of the privacy policy and service
        // agreement pairs in buildUiConfig.
        privacyUrl = userPrivacyTitle;
        agreementUrl = appPrivacyTitle;
        // initialized is set only inside onInitSuccess, so setUp returning does not by itself make
        // login available.
        RichAuth.getInstance()
                .init(context,
                        appKey, new InitCallback() {
                            @Override
                            public void onInitSuccess() {
                                // Nothing here resets it; an init failure leaves it false, which
                                // keeps startLogin on login type 2.
                                initialized = true;
                                LogExtKt.log(TAG, "一键登录SDK初始化成功");
                                // -1 时初始化后立即在当前页面预登录
                                if (loginType == -1) {
                                    Activity currentActivity = ActivityHolder.INSTANCE.topActivity();
                                    // Without a top activity no pre-login happens here, and the
                                    // first startLogin pre-logins instead.
                                    if (currentActivity != null) {
                                        preLogin(currentActivity, false);
                                    }
                                }
                                operatorType = RichAuth.getInstance().getOperatorType(ApplicationKt.appContext());
                                // A null or 0 carrier code sends no detectCarrier event; a code
                                // such as 2 is sent as {carrier: 2}.
                                if (null != operatorType && !operatorType.equals("0")) {
                                    HashMap<String, String> carrierInfo = new HashMap<>();
                                    carrierInfo.put("carrier", operatorType);
                                    EventBus.INSTANCE.emitEventWithArgs("detectCarrier", carrierInfo);
                                }
                                LogExtKt.log(TAG, "一键登录SDK初始化成功， 运营商为:" + operatorType);
                            }

                            @Override
                            public void onInitFailure(String error) {
                                LogExtKt.log(TAG, "一键登录SDK初始化失败");
                                // Unlike the login failure reports, this one has errorType init
                                // and no errorScenario.
                                HashMap<String, String> errorInfo = new HashMap<>();
                                errorInfo.put("sdkType", "phoneAuth");
                                errorInfo.put("errorType", "init");
                                errorInfo.put("errorMsg", error);
                                EventBus.INSTANCE.dispatchEvent("thirdSdkException", errorInfo, FusionEventType.FLUTTER);
                            }
                        }, 5000);
    }
}
