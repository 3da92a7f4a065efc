/*
 * Runs three operator-authentication flows: preLogin fetches a masked number, login builds the
 * authorization page settings and then requests a login token, and getAccessCode requests a token
 * without any page. Each flow follows the same steps. It gets an AuthCore for the context and
 * wraps the caller's ModelCallback in a ResponseCallback that turns the raw JSON into either a
 * success call or a failure JSON built by JsonBuildUtil. It then creates RequestParams from that
 * callback, tags them with a request code, method chain and start time, sends them, and hands a
 * task to TaskRunner. The authCore, pageConfig and uiConfig fields are shared and are overwritten
 * by later calls.
 */
package rich;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.oauth.AuthEventListener;
import app.oauth.AuthPageListener;
import app.oauth.ClickListener;
import app.oauth.EventHandler;
import app.oauth.ProtocolListener;
import app.oauth.RequestParams;
import app.oauth.ResponseCallback;
import app.oauth.SecondDialogListener;
import app.oauth.ViewListener;

import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.AuthConstants;
import com.rich.oauth.util.JsonBuildUtil;

import java.lang.ref.SoftReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rich.AuthPageConfig.AuthPageConfigBuilder;

/**
 * UMC SDK 的接口层，封装了外部调用的接口。
 */
public class AuthLoginManager {

    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * gives other threads a fully constructed object.
     */
    public static volatile AuthLoginManager instance;
    /**
     * Builder filled during login. It is set back to null once the built AuthPageConfig has been
     * handed to authCore, and again when a login result arrives with code 200020.
     */
    public AuthPageConfigBuilder pageConfig = null;
    /**
     * The caller's UI config exactly as passed to login, so it may be null. The unchecked-checkbox
     * event handlers read this field when an event fires, to reach the caller's
     * CheckboxUnCheckedClickListener.
     */
    public UIConfigBuild uiConfig = null;
    /**
     * The AuthCore last obtained by preLogin or login. getAccessCode works with its own local
     * AuthCore and does not touch this field.
     */
    public AuthCore authCore;

    /**
     * Checks for null twice, once without the lock for the fast path and once inside it, so
     * concurrent first calls still create only one instance.
     */
    public static AuthLoginManager getInstance() {
        if (instance == null) {
            synchronized (AuthLoginManager.class) {
                if (instance == null) {
                    instance = new AuthLoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * 取号的方法
     *
     * @param context 上下文
     * @param callback  回调
     * @param appInfo  正式应用信息
     */
    public void preLogin( final Context context, final ModelCallback callback,
                          final AuthCallbacks.AppInfo appInfo) {
        // Without a callback there is nowhere to report the result, so nothing is sent and no task
        // is started.
        if (callback == null) {
            return;
        }

        // Passes the context as given, whereas login and getAccessCode pass the application
        // context.
        authCore = AuthCore.getInstance(context);

        final String appId = appInfo.appId;
        final String appSecret = appInfo.appSecret;
        // Makes exactly one callback call per result. The operator name is turned into a number
        // first, so failures carry it as well. For example, an operatorType of "电信" yields 1, and
        // an unrecognised or missing name leaves 0.
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResult(int requestCode, JSONObject result) {
                int operatorTypeInteger = 0;
                int resultCode;
                String errorDesc;
                if (result != null) {
                    resultCode = result.optInt("resultCode");
                    String operatorType = result.optString("operatorType");
                    if (operatorType.equalsIgnoreCase("移动")) {
                        operatorTypeInteger = 2;
                    } else if (operatorType.equalsIgnoreCase("联通")) {
                        operatorTypeInteger = 3;
                    } else if (operatorType.equalsIgnoreCase("电信")) {
                        operatorTypeInteger = 1;
                    } else if (operatorType.equalsIgnoreCase("中国移动香港")) {
                        operatorTypeInteger = 4;
                    }
                    // 103000 is the only code reported as success, and the whole result JSON is
                    // passed on unchanged.
                    if (resultCode == 103000){
                        String normalResult = result.toString();
                        callback.onPreLoginSuccessResult(normalResult, operatorTypeInteger);
                        return;
                    } else {
                        // Codes 200005 and 200022 get fixed descriptions and fall through to the
                        // shared failure report below. Any other code reports the server's own
                        // desc and returns here.
                        if (resultCode != 200005) {
                            if (resultCode != 200022) {
                                errorDesc = result.optString("desc");
                                String exceptionError = JsonBuildUtil.getJsonString(resultCode, errorDesc);
                                callback.onPreLoginFailuresResult(exceptionError, operatorTypeInteger);
                                return;
                            }
                            errorDesc = "无网络";

                        } else {
                            errorDesc = "用户未授权（READ_PHONE_STATE）";

                        }
                    }

                } else {
                    // A null result is reported with the local code 55552, and the operator number
                    // stays at 0.
                    resultCode = 55552;
                    errorDesc = "移动预登陆接口json为空";

                }

                // Reached only for 200005, 200022 and a null result, and each of these has set
                // resultCode and errorDesc above.
                String errorThrowable = JsonBuildUtil.getJsonString(resultCode, errorDesc);
                callback.onPreLoginFailuresResult(errorThrowable, operatorTypeInteger);

            }
        };
        // The request is tied to this callback. Request code 8000 marks it as a pre-login, while
        // login and getAccessCode use -1.
        RequestParams params = authCore.createRequest(responseCallback);
        params.putInt("SDKRequestCode", 8000);
        params.putString("methodChain", "100001");
        params.putLong("methodCostTimePre", System.currentTimeMillis());
        authCore.send(params);
        // The same params object serves as both the task's info and its request, and
        // responseCallback goes to the task as well.
        TaskRunner.execute( new PreLoginTask(authCore, authCore.context, params, params, appId, appSecret, responseCallback));
    }

    /**
     * Builds an AuthPageConfig from the caller's UIConfigBuild, stores it on authCore, then starts
     * a LoginTask. Most settings are copied straight across. Paired top and bottom offsets exclude
     * each other, and -1 generally means a setting was not given.
     */
    public void login(final Context context, final ModelCallback callback,
                      final AuthCallbacks.AppInfo appInfo, UIConfigBuild config) {
        // As in preLogin, a null callback ends the call before any field is changed.
        if (callback == null) {
            return;
        }

        // Stored before the null check. With a null config, uiConfig stays null, so the checkbox
        // handlers never call a listener, while the page itself is built from default values.
        uiConfig = config;
        if (config == null){
            config = new UIConfigBuild.Builder().build();
        }

        authCore = AuthCore.getInstance(context.getApplicationContext());

        // This listener and the other anonymous listeners below override no methods.
        authCore.authEventListener = new AuthEventListener() {
        };

        // The content view is read back through a SoftReference at once and stored on the builder,
        // with -1 marking that no layout id is used.
        SoftReference<View> reference = new SoftReference<View>(config.getContentView());

        AuthPageConfigBuilder builder = new AuthPageConfigBuilder();
        builder.contentView = reference.get();
        builder.contentViewId = -1;
        builder.statusBarColor = config.getStatusBarBgColor();
        builder.statusBarTextColor = config.getStatusBarTextColor();
        builder.fitsSystemWindows = config.getFitsSystemWindows();

        int numberSize = config.getNumberSize();
        boolean numberBold = config.getNumberBold();
        // Size and boldness are applied only for sizes above 8. A size of 8 or less keeps the
        // builder's defaults for both, even if bold was requested.
        if (numberSize > 8) {
            builder.numberSize = numberSize;
            builder.numberBold = numberBold;
        }

        builder.numberColor = config.getNumberColor();
        builder.numberOffsetX = config.getNumberOffsetX();

        // pageConfig and builder point to the same object from here until build, so a write
        // through either name lands in the same builder.
        this.pageConfig = builder;

        // A layout resource id takes precedence over the content view: contentView is cleared
        // whenever an id other than -1 is given.
        if (config.getAuthContentViewResID() != -1){
            builder.contentViewId = config.getAuthContentViewResID();
            builder.contentView = null;
        }
        // Setting one offset zeroes the other. Because the bottom offset is checked second, it
        // wins when both are set; for example, top 100 and bottom 40 give top 0 and bottom 40.
        if(config.getNumFieldOffsetY()!=-1){
            builder.numberFieldOffsetY = config.getNumFieldOffsetY();
            builder.numberFieldOffsetYBottom = 0;
        }
        if(config.getNumFieldOffsetY_B()!=-1){
            builder.numberFieldOffsetYBottom = config.getNumFieldOffsetY_B();
            builder.numberFieldOffsetY = 0;
        }

        // Only the resource's entry name is kept, so the page refers to the login button
        // background by name. An id that names no resource makes getResourceEntryName throw
        // Resources.NotFoundException.
        String loginBtnBgName = context.getResources()
                .getResourceEntryName(config.getLoginBtnBg());

        builder.privacyNavTextColor = config.getPrivacyNavTextColor();
        builder.privacyNavBgColor = config.getPrivacyNavBgColor();
        builder.privacyNavTextSize = config.getPrivacyNavTextSize();
        builder.privacyNavClauseLayoutResId = config.getPrivacyNavClauseLayoutResID();
        builder.navReturnId = "returnId";
        builder.clauseStatusColor = config.getClauseStatusColor();

        // The pattern ^\s*\n*$ matches text made only of whitespace. A label such as "   "
        // therefore keeps the default text and flag, while "Sign in" replaces the text and marks
        // it as not default.
        String btnTextDefault = config.getLoginBtnText();

        // 登录按钮文字为空白时保留默认文字
        if (!TextUtils.isEmpty(btnTextDefault)
                && !Pattern.compile("^\\s*\\n*$").matcher(btnTextDefault).matches()) {
            this.pageConfig.loginButtonText = btnTextDefault;
            this.pageConfig.loginButtonTextDefault = false;
        }
        this.pageConfig.loginButtonTextColor = config.getLoginBtnTextColor();
        this.pageConfig.loginButtonBgName = loginBtnBgName;

        String loginBtnText = config.getLoginBtnText();

        int logBtnTextColor = config.getLoginBtnTextColor();
        int logBtnTextSize = config.getLoginBtnTextSize();
        boolean logBtnTextBold = config.isLoginbtnTextBold();
        if (!TextUtils.isEmpty(loginBtnText)
                && !Pattern.compile("^\\s*\\n*$").matcher(loginBtnText).matches()) {
            this.pageConfig.loginButtonText = loginBtnText;
            this.pageConfig.loginButtonTextDefault = false;
        }
        // Colour, size and bold are copied whether or not the text itself was accepted.
        this.pageConfig.loginButtonTextColor = logBtnTextColor;
        this.pageConfig.loginButtonTextSize = logBtnTextSize;
        this.pageConfig.loginButtonTextBold = logBtnTextBold;
        // A theme of 0 or below leaves the builder's privacyTheme unchanged.
        int privacyTheme = config.getPrivacyTheme();
        if(privacyTheme>0){
            this.pageConfig.privacyTheme = privacyTheme;
        }
            //logBtnOffsetY
        if(config.getLogBtnOffsetY_B()!=-1){
            builder.logBtnOffsetYBottom = config.getLogBtnOffsetY_B();
            builder.logBtnOffsetY = 0;
        }
        // Unlike the number field, the bottom offset is checked first here. When both are set, the
        // top offset wins and the bottom becomes 0.
        if(config.getLogBtnOffsetY()!=-1){
            builder.logBtnOffsetY = config.getLogBtnOffsetY();
            builder.logBtnOffsetYBottom = 0;
        }

        this.pageConfig.webDomStorage = config.isWebDomStorage();
        this.pageConfig.navTextGetWebTitle = config.isNavTextGetWebTitle();
        this.pageConfig.displayLogo = config.isDisplayLogo();
        // A null scale type keeps the builder's default.
        if (config.getLogoScaleType() != null) {
            this.pageConfig.logoScaleType = config.getLogoScaleType();
        }


        this.pageConfig.logoOffsetX = config.getLogoOffsetX();
        this.pageConfig.logoOffsetY = config.getLogoOffsetY();
        // Logo offsets use -1 rather than 0 for the unused side. Bottom starts at -1, and a bottom
        // offset, when given, replaces the top offset with -1.
        this.pageConfig.logoOffsetYBottom = -1;
        if (config.getLogoOffsetY_B() != -1) {
            this.pageConfig.logoOffsetYBottom = config.getLogoOffsetY_B();
            this.pageConfig.logoOffsetY = -1;
        }

        // Width and height are applied only as a pair. Integer.MIN_VALUE in either one keeps both
        // defaults.
        if (config.getLogoWidth() != Integer.MIN_VALUE
                && config.getLogoHeight() != Integer.MIN_VALUE) {
            this.pageConfig.logoWidth = config.getLogoWidth();
            this.pageConfig.logoHeight = config.getLogoHeight();
        }

        this.pageConfig.authPageListener = new AuthPageListener() {

        };

        this.pageConfig.checkBoxAccurateClick = config.isCheckBoxAccurateClick();

        //隐私页全屏
        this.pageConfig.privacyPageFullScreen = config.isPrivacyPageFullScreen();

        // Provider text settings apply only when the size is positive. A size from 1 to 3 still
        // sets bold but keeps the default size; for example, size 3 with bold true changes only
        // the bold flag.
        if (config.getProvideTextSize() > 0) {
            int provideTextSize = config.getProvideTextSize();
            boolean provideTextBold = config.isProvideTextBold();
            if (provideTextSize > 3) {
                builder.provideTextSize = provideTextSize;
            }
            builder.provideTextBold = provideTextBold;
        }
        // -1 means no colour was given, and the default stays in place.
        if (config.getProvideTextColor() != -1) {
            this.pageConfig.provideTextColor = config.getProvideTextColor();
        }

        if (config.getProvideTextOffsetX() != -1) {
            this.pageConfig.provideTextOffsetX = config.getProvideTextOffsetX();
        }
        // Here the unused side is reset to -1 rather than 0. The bottom offset is checked second,
        // so it wins when both are set.
        if (config.getProvideTextOffsetY() != -1) {
            builder.provideTextOffsetY = config.getProvideTextOffsetY();
            builder.provideTextOffsetYBottom = -1;

        }
        if (config.getProvideTextOffsetY_B() != -1) {
            builder.provideTextOffsetYBottom = config.getProvideTextOffsetY_B();
            builder.provideTextOffsetY = -1;
        }

        //button
        int width = config.getLoginButtonWidth();
        int hight = config.getLoginButtonHight();
        // Button size and margins are copied with no check for unset values.
        builder.loginButtonWidth = width;
        builder.loginButtonHeight = hight;
        int logBtnMarginLeft  = config.getLogBtnMarginLeft();
        int logBtnMarginRight = config.getLogBtnMarginRight();
        builder.logBtnMarginLeft = logBtnMarginLeft;
        builder.logBtnMarginRight = logBtnMarginRight;

        builder.viewListener = new ViewListener() {
        };

        builder.clickListener = new ClickListener() {
        };


        // Image names, sizes, the initial checked state and the checkbox position are copied as
        // given.
        String checkedImgName = config.getCheckBoxImgName();
        String uncheckedImgName = config.getUncheckBoxImgName();
        int checkedImgWidth = config.getCheckBoxImageWidth();
        int checkedImgHeight = config.getCheckBoxImageHeight();

        this.pageConfig.checkedImageName = checkedImgName;
        this.pageConfig.uncheckedImageName = uncheckedImgName;
        this.pageConfig.checkBoxImageWidth = checkedImgWidth;
        this.pageConfig.checkBoxImageHeight = checkedImgHeight;
        this.pageConfig.checkBoxSelected = config.isProtocolSeleted();

        builder.bottomNavigationHidden = config.getBottomNavigationHidden();
        this.pageConfig.checkBoxLocation = config.getCheckBoxLocation();
        builder.protocolListener = new ProtocolListener() {
        };

        // Chooses how an unchecked agreement box is signalled. Toast mode sets the check tip text.
        // Shake mode sets the shake animation name and an event handler. Second-dialog mode sets a
        // dialog listener and the same handler. Any other value sets none of these.
        if (config.getUnCheckedWay().equalsIgnoreCase(AuthConstants.AUTHUNCHECKWAY_TOAST)) {
            this.pageConfig.setCheckTip(config.getCheckTipText());
        } else if (config.getUnCheckedWay().equalsIgnoreCase(AuthConstants.AUTHUNCHECKWAY_SHAKE)) {
            builder.shakeAnimName = "umcsdk_anim_shake";
            builder.eventHandler = new EventHandler() {
                @Override
                public void handle(Context context, JSONObject jsonObject) {
                    // Reads the uiConfig field when the event fires rather than when login ran, so
                    // a later login call changes which listener is reached.
                    if(uiConfig!=null){
                        if(  uiConfig.getCheckboxUnCheckedClickListener()!=null) {
                            uiConfig.getCheckboxUnCheckedClickListener().onCheckboxChecked(  context,  jsonObject);
                        }
                    }
                }
            };
        } else if (config.getUnCheckedWay().equalsIgnoreCase(AuthConstants.AUTHUNCHECKWAY_SECONDAUTHDIALOG)) {
            builder.secondDialogListener = new SecondDialogListener() {
            };
            // Same forwarding as the shake handler: the event goes to the caller's listener only
            // when both uiConfig and its listener are non-null.
            builder.eventHandler = new EventHandler() {
                @Override
                public void handle(Context context, JSONObject jsonObject) {
                    if(uiConfig!=null){
                        if(  uiConfig.getCheckboxUnCheckedClickListener()!=null) {
                            uiConfig.getCheckboxUnCheckedClickListener().onCheckboxChecked(  context,  jsonObject);
                        }
                    }
                }
            };

        }

        // Takes up to four protocol name and URL pairs. The privacy styling is then written to the
        // returned builder, while the privacy offsets further down are written to builder.
        AuthPageConfigBuilder privacyBuilder = builder.setPrivacyText(config.getPrivacyContentText(), config.getProtocolName(), config.getProtocolUrl(),
                config.getSecondProtocolName(), config.getSecondProtocolUrl(), config.getThirdProtocolName(),
                config.getThirdProtocolUrl(),config.getFourthProtocolName(),config.getFourthProtocolUrl());

        int privacyTextSize = config.getPrivacyTextSize();
        int clauseBaseColor = config.getClauseBaseColor();
        int clauseColor = config.getClauseColor();
        boolean gravityCenter = config.isGravityCenter();

        privacyBuilder.privacyTextSize = privacyTextSize;
        privacyBuilder.clauseBaseColor = clauseBaseColor;
        privacyBuilder.clauseColor = clauseColor;
        privacyBuilder.privacyGravityCenter = gravityCenter;
        privacyBuilder.privacyTextBold = false;

        // These replace the clause colours set just above. getPrivacyOtherTextColor and
        // getPrivacyColor are therefore the values that reach the page.
        int assistColor = config.getPrivacyOtherTextColor();
        int updateColor = config.getPrivacyColor();
        privacyBuilder.clauseBaseColor = assistColor;
        privacyBuilder.clauseColor = updateColor;
        int privacyMarginLeft = config.getPrivacyMarginLeft();
        int privacyMarginRight = config.getPrivacyMarginRight();
        privacyBuilder.privacyMarginLeft = privacyMarginLeft;
        privacyBuilder.privacyMarginRight = privacyMarginRight;
        privacyBuilder.privacyBookSymbol = config.getPrivacyBookSymbol();
        // Same exclusive offset rule as the number field: the bottom offset wins when both are
        // set.
        if (config.getPrivacyOffsetY() != -1) {
            builder.privacyOffsetY = config.getPrivacyOffsetY();
            builder.privacyOffsetYBottom = 0;

        }
        if (config.getPrivacyOffsetY_B() != -1) {
            builder.privacyOffsetYBottom = config.getPrivacyOffsetY_B();
            builder.privacyOffsetY = 0;
        }
        // Animations are set only as pairs. If either name of a pair is empty, both keep their
        // defaults.
        if (!TextUtils.isEmpty(config.getAuthPageActIn_authPagein())
                && !TextUtils.isEmpty(config.getAuthPageActIn_lastPageOut())) {
            this.pageConfig.authPageInAnim = config.getAuthPageActIn_authPagein();
            this.pageConfig.lastPageOutAnim = config.getAuthPageActIn_lastPageOut();
        }
        if (!TextUtils.isEmpty(config.getAuthPageActOut_authPageOut())
                && !TextUtils.isEmpty(config.getAuthPageActOut_nextPagein())) {
            this.pageConfig.authPageOutAnim = config.getAuthPageActOut_authPageOut();
            this.pageConfig.nextPageInAnim = config.getAuthPageActOut_nextPagein();
        }
        // Width and height are reset to 0, and the theme id is copied in every case. Only window
        // mode sets a size, offsets, a bottom flag and a back button.
        builder.windowWidth = 0;
        builder.windowHeight = 0;
        builder.windowThemeId = config.getAuthPageWindowThemeId();
        if (config.getAuthPageWindowMode()) {
            int windowWith = config.getAuthPageWindowWith();
            int windowHight = config.getAuthPageWindowHight();
            builder.windowWidth = windowWith;
            builder.windowHeight = windowHight;
            int authPageWindowOffsetX = config.getAuthPageWindowOffsetX();
            int authPageWindowOffsetY = config.getAuthPageWindowOffsetY();
            builder.windowOffsetX = authPageWindowOffsetX;
            builder.windowOffsetY = authPageWindowOffsetY;

            builder.windowThemeId = config.getAuthPageWindowThemeId();
            builder.windowBottom = config.getAuthPageWindowBottom();
            builder.backButton = config.getBackButton();
        }
        this.pageConfig.appLanguageType = config.getAppLanguageType();


        // The SoftReference is read back while the local pageConfig still holds a strong
        // reference, so authCore receives the built object. Clearing the field afterwards leaves
        // pageConfig null while the login request runs.
        AuthPageConfig pageConfig = builder.build();
        this.pageConfig = null;
        SoftReference<AuthPageConfig> strConfig = new SoftReference<AuthPageConfig>(pageConfig);
        authCore.authPageConfig = strConfig.get();

        final String appId = appInfo.appId;
        final String appSecret = appInfo.appSecret;
        // 103000 is reported as success with the full JSON. 200020 reports nothing and only clears
        // pageConfig. Any other code fails with the server's desc, and a null result fails with
        // the local code 55551. Every report uses operator number 2.
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResult(int requestCode, JSONObject result) {
                String normalResult;
                if (result != null) {
                    int resultCode = result.optInt("resultCode");
                    if (resultCode == 103000) {
                        normalResult = result.toString();
                        callback.onSuccessResult(normalResult, 2);
                    } else if(resultCode == 200020){
                            AuthLoginManager.this.pageConfig=null;
                    }else {
                        String errorDesc = result.optString("desc");
                        normalResult = JsonBuildUtil.getJsonString(resultCode, errorDesc);
                        callback.onFailureResult(normalResult, 2);
                    }
                } else {
                    normalResult = JsonBuildUtil.getJsonString(55551,
                            "移动登陆接口数据返回异常");
                    callback.onFailureResult(normalResult, 2);
                }
            }
        };
        RequestParams params = authCore.createRequest(responseCallback);
        params.putInt("SDKRequestCode", -1);
        params.putString("methodChain", "100001");
        params.putLong("methodCostTimePre", System.currentTimeMillis());
        // Sent as the string "1" or "0", read from the config just stored on authCore.
        params.putString("displayLogo",authCore.authPageConfig.displayLogo ? "1":"0");
        authCore.send(params);
        TaskRunner.execute( new LoginTask(authCore, authCore.context, params, params, appId, appSecret, responseCallback));
    }

    /**
     * 取AccessCode方法
     *
     * @param context 上下文
     * @param callback  回调结果
     * @param appInfo  保存从服务器获取的appId和appSecret
     */
    public void getAccessCode(final Context context, final ModelCallback callback,
        final AuthCallbacks.AppInfo appInfo) {
        // A local AuthCore, so the authCore field keeps whatever preLogin or login last set.
        AuthCore authCore = AuthCore.getInstance(context.getApplicationContext());
        final String appId = appInfo.appId;
        final String appSecret = appInfo.appSecret;
        // On 103000 only the token string is passed on, not the JSON. Other codes and a null
        // result produce a failure JSON, as in login, and every report uses operator number 2.
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResult(int requestCode, JSONObject result) {
                String errorDesc;
                String normalResult;
                if (result == null) {
                    normalResult = JsonBuildUtil.getJsonString(55551,
                            "移动登陆接口数据返回异常");
                    callback.onGetAccessCodeFailureResult(normalResult, 2);
                    return;
                }
                int resultCode = result.optInt("resultCode");
                String token =  result.optString("token");
                if (resultCode == 103000) {
                    normalResult = token;
                    callback.onGetAccessCodeSuccessResult(normalResult,
                            2);
                } else {
                    errorDesc = result.optString("desc");
                    normalResult = JsonBuildUtil.getJsonString(resultCode, errorDesc);
                    callback.onGetAccessCodeFailureResult(normalResult,
                            2);
                }
            }
        };
        RequestParams params = authCore.createRequest(responseCallback);
        params.putInt("SDKRequestCode", -1);
        params.putString("methodChain", "100001");
        params.putLong("methodCostTimePre", System.currentTimeMillis());
        authCore.send(params);
        TaskRunner.execute(new MobileAuthTask(authCore, authCore.context, params, params, appId, appSecret, responseCallback));
    }
}
