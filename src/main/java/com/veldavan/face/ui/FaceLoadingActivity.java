/*
 * Runs the loading and guide stage that comes before face, document or OCR verification. The first
 * onResume calls startInit, which checks the device, sends the network init request and, on
 * success, parses and stores the protocol, checks that required classes exist and starts the auth
 * check. It then shows a guide web page, or requests permissions directly. Two asynchronous
 * results, auth state (916) and permissions granted (909), meet in uiHandler. Its callback-local
 * flags call startVerify only after both have arrived, and gotoVerify then launches the chosen
 * flow and finishes. Errors go through sendErrorCode to message 903 and handleErrorCode, which
 * shows a message box for known codes or exits with the code.
 */
package com.veldavan.face.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import baseverify.NetInitCallback;
import baseverify.VerifyLauncher;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.baseverify.R;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.ToygerExtConfig;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.MemoryService;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.ui.toyger.FaceLoadingFragment;
import com.veldavan.face.ui.widget.ToygerWebView;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.EnvCheck;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import e0.NetworkDispatcher;
import z.SdkContext;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import v0.ProtocolLogUtil;
import v0.AuthRequestHelper;
import v0.DeviceUtil;
import v0.I18nUtil;
import v0.ZimInfoUtil;
import v0.ActionLogger;

/**
 * Relies on the base activity for checkAndRequestPermissions, genUnGrantedToygerPermissions,
 * gotoAPPSettings, getBizExtras and resetLanguage, and supplies the needAudioPermission,
 * needCameraPermission and onRequestPermissionsEnd hooks that the permission step reads.
 */
public class FaceLoadingActivity extends BaseFaceActivity {

    public static final String TAG = "FaceLoadingActivity";
    /**
     * Guide page view, created lazily by initAuthWebView only when a navigate page is enabled or
     * rare-char UI is needed; it stays null otherwise, so every use checks it first, and onDestroy
     * destroys it.
     */
    public ToygerWebView mAuthWebView;
    /**
     * Root view of the activity; its id is the container id handed to attachFragment and also part
     * of the fragment tag.
     */
    public FrameLayout mContainerView;
    /**
     * Null when the fragment could not be attached or does not implement IDTLoadingFragment;
     * onCreate then exits with Z7001.
     */
    public IDTLoadingFragment mLoadingFragment;
    /**
     * Makes onResume run startInit only once per activity instance; the local hasInit inside
     * checkAuthShow is a different variable.
     */
    public boolean hasInit = false;
    /**
     * Set just before opening app settings from the permission dialog, so that
     * onWindowFocusChanged rechecks permissions once the user returns, then cleared.
     */
    public boolean fromSettings = false;

    /**
     * Back is allowed only once the web view has left the entry page: the URL must be non-null, a
     * navigate page must exist, and the URL must not start with the navigate page URL. For
     * example, with entry "p/start", the URL "p/start?x=1" gives false and "p/terms" gives true.
     */
    public boolean canGoBack(String url) {
        NavigatePage navigatePage = SdkContext.getInstance().getNavigatePage();
        return !(url == null || navigatePage == null
                || url.startsWith(navigatePage.getUrl()));
    }

    @Override
    public boolean checkAndRequestPermissions() {
        // When the base check returns true, 909 is posted at once through onPermissionsGranted; on
        // false nothing is posted here, and 909 comes later from onRequestPermissionsEnd.
        final boolean result = super.checkAndRequestPermissions();
        if (result) {
            onPermissionsGranted();
        }
        return result;
    }

    /**
     * Reports the auth result to uiHandler as message 916, with arg1 0 for success and 1 for
     * failure. Document verification skips the request and reports success at once. The callbacks
     * capture this one Message, so onError changes arg1 before sending, and each path sends it
     * exactly once.
     */
    private void checkAuthState() {
        final Message message = Message.obtain();
        message.arg1 = 0;
        message.what = 916;
        if (SdkContext.getInstance().isDocVerify()) {
            uiHandler.sendMessage(message);
        } else {
            // prepareAuth runs only when the client config asks for it, and always before
            // checkAuth.
            if (ClientConfigUtil.needPrepareAuth(SdkContext.getInstance().getAndroidClientConfig())) {
                AuthRequestHelper.prepareAuth(this);
            }
            AuthRequestHelper.checkAuth(this, ClientConfigUtil.getAuthKey(SdkContext.getInstance().getAndroidClientConfig()), ClientConfigUtil.getAuthValue(SdkContext.getInstance().getAndroidClientConfig()), false, new APICallback<String>() {
                @Override
                public void onSuccess(String s) {
                    uiHandler.sendMessage(message);
                }

                @Override
                public void onError(String code, String message1, String response) {
                    message.arg1 = 1;
                    uiHandler.sendMessage(message);
                }
            });
        }
    }


    /**
     * Touches views, yet it is reached from the network init callback, so calls made off the main
     * thread are re-posted to uiHandler and the current call returns.
     */
    public void checkAuthShow() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkAuthShow();
                }
            });
            return;
        }

        // Local flag, true only when the guide page was loaded during this call; when it stays
        // false, permissions are requested directly at the end.
        boolean hasInit = false;
        String suitable = "0";
        final AndroidClientConfig androidClientConfig = SdkContext.getInstance().getAndroidClientConfig();
        if (androidClientConfig != null) {
            if (androidClientConfig.suitable != null) {
                suitable = "0";

                // suitableType is taken from the config only when the key is present and
                // DeviceUtil does not disable it for this device; otherwise it stays "0".
                if (androidClientConfig.suitable.containsKey("suitableType")) {
                    if (!DeviceUtil.isSuitableDisabled(this)) {
                        suitable = androidClientConfig.suitable.get("suitableType");
                    }
                }
                //设置suitable状态码
                SdkContext.getInstance().setSuitableType(suitable);


                //client config 转化 voiceUrl -> dtf, voiceSig -> sigdtf
                if (!String.valueOf(suitable).equals("0")) {

                    // Renames the keys by serialising the map to JSON text, replacing substrings
                    // and parsing the text back. The replace covers the whole text, so values are
                    // rewritten too. For example, {"voiceUrl":"u","voiceSig":"s"} becomes
                    // {"dtf":"u","sigdtf":"s"}.
                    String tempStr = JSON.toJSON(androidClientConfig.suitable).toString();

                    tempStr = tempStr.replace("voiceUrl", "dtf");
                    tempStr = tempStr.replace("voiceSig", "sigdtf");
                    androidClientConfig.suitable = JSON.parseObject(tempStr, HashMap.class);
                }
            } else {
                //以前没有Suitable字段,则标记逻辑为0, 使用普通识别模式
                suitable = "0";
            }

            final NavigatePage navigatePage = SdkContext.getInstance().getNavigatePage();
            // The guide page is used only when the navigate page is enabled or rare-char UI is
            // needed, and only when its URL is non-empty; otherwise control falls to the direct
            // permission request below.
            if (navigatePage != null && (navigatePage.isEnable() || navigatePage.isNeedRareCharUi())) {
                //根据用户的语种适配
                String navigateUrl = navigatePage.getUrl();
                if (!TextUtils.isEmpty(navigateUrl)) {
                    // On false, initAuthWebView has already either exited with Z1039 or requested
                    // permissions itself, so returning here keeps the request below from running a
                    // second time.
                    if (initAuthWebView()) {
                        if (mLoadingFragment != null) {
                            ViewGroup containView = mLoadingFragment.getAuthorizationViewContainer();
                            if (containView != null && mAuthWebView != null) {
                                // initAuthWebView may already have added the view to this
                                // container, and addView rejects a child that still has a parent,
                                // so the container is emptied first.
                                containView.removeAllViews();
                                containView.addView(mAuthWebView);
                                mLoadingFragment.showAuthorizationView();
                                mLoadingFragment.hideLoadingView();
                            } else {
                                mLoadingFragment.hideAuthorizationView();
                                // With no container or no web view there is no guide to show, so
                                // the loading view stays up.
                                mLoadingFragment.showLoadingView();
                            }
                        }
                        if (mAuthWebView != null) {
                            if (navigatePage.isNeedRareCharUi()) {
                                // This static flag stays set for later calls; onResume and
                                // initAuthWebView resume the web view timers when it is true.
                                RareCharFlags.rareCharMode = true;
                            }

                            // Gives the web view uiHandler as the target for its page messages,
                            // which the handler's 905, 915, 906, 920, 907, 908 and 921 cases
                            // process.
                            mAuthWebView.setHandler(uiHandler);
                            // Appends the query parameters the guide page reads. With suitable
                            // "0", the agreement enabled and no rare-char UI, it adds
                            // deviceType=android, suitableType=0, lan, version, rareCharacter=NO
                            // and hideAgreement=NO.
                            Uri.Builder urlBuilder = Uri.parse(navigateUrl).buildUpon();
                            urlBuilder.appendQueryParameter("deviceType", "android")
                                    .appendQueryParameter("suitableType", suitable);
                            urlBuilder.appendQueryParameter("lan", I18nUtil.getLanguage(this));
                            urlBuilder.appendQueryParameter("version", "2.3.40.4")
                                    .appendQueryParameter("rareCharacter", navigatePage.isNeedRareCharUi() ? "YES" : "NO")
                                    .appendQueryParameter("hideAgreement", navigatePage.isEnable() ? "NO" : "YES");
                            navigateUrl = urlBuilder.toString();

                            mAuthWebView.loadUrl(navigateUrl);
                            JSHookAop.loadUrl(mAuthWebView, navigateUrl);
                            mAuthWebView.setVisibility(View.VISIBLE);
                            hasInit = true;

                            RecordService.getInstance().recordEvent(2, "initToygerUI", "startGuid", String.valueOf(navigatePage.isEnable()), "url", navigateUrl);
                        }
                    } else {
                        return;
                    }
                }
            }
        } else {
            suitable = "0";
        }

        // No guide page was shown, so permissions are requested right away, and a suitable type of
        // "2" is lowered to "0" because no page will confirm it.
        if (!hasInit) {
            RecordService.getInstance().recordEvent(2, "initToygerUI", "startGuid", "false");

            //直接请求权限
            checkAndRequestPermissions();

            if (TextUtils.equals("2", suitable)) {
                //不播放语音数据
                SdkContext.getInstance().setSuitableType("0");
            }
        }

    }

    /**
     * Returns true when the protocol content holds several protocols. In that case it starts face
     * verification if the current protocol is a face config, or logs the content and reports
     * Z1025. gotoVerify skips its own routing when this returns true.
     */
    public boolean checkMultiProtocol(Context context) {
        boolean vaild = false;
        ProtocolContent protocolContent = SdkContext.getInstance().getProtocolContent();
        if (protocolContent != null) {
            vaild = protocolContent.hasMultiProtocol();
        }

        if (vaild) {
            Object currentProtocol = protocolContent.getCurrentProtocol();
            if (currentProtocol instanceof AndroidClientConfig) {
                VerifyLauncher.startFaceVerify(context, buildExtParams());
            } else {
                String protocolData = ProtocolLogUtil.toJsonString(protocolContent);
                RecordService.getInstance().recordEvent(2, "checkMultiProtocol", "protocol", protocolData);
                sendErrorCode("Z1025");
            }
        }
        return vaild;
    }

    /**
     * Free space is the available bytes of the data directory in MiB; for example, 80,000,000
     * bytes gives 76, which is under 100 and reports Z1034. If StatFs throws, the preset value of
     * 100 lets the check pass. Called only when a wish config exists, and it continues to
     * checkAuthShow.
     */
    public void checkPhoneStorageFree() {
        long appStorage = 100;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getAvailableBytes();
            appStorage = blockSize / 1024 / 1024;

        } catch (Throwable e) {
        }

        if (appStorage < 100) {
            sendErrorCode("Z1034");
        } else {
            checkAuthShow();
        }
    }

    /**
     * Gathers missing-class messages from the ZimInfoUtil checks, and if any were found, logs them
     * and exits with the code of the last check that failed. It returns true when it exited, so
     * the caller stops. For example, if OCR and face classes are both missing, the messages are
     * joined and the code is A4001.
     */
    private boolean checkProguard() {
        boolean isError = false;
        String errorMessage = "";
        String errorCode = "Z1056";

        boolean isON = SdkContext.getInstance().isOcrEnabled();
        // The OCR check counts only when OCR is enabled, and checkOcrClasses is called a second
        // time to take its text.
        if (!isON || TextUtils.isEmpty(ZimInfoUtil.checkOcrClasses())) {
            errorCode = "Z1056";
        } else {
            errorMessage += ZimInfoUtil.checkOcrClasses();
            errorCode = "A4003";
        }

        // The wish check runs only when no OCR problem was found, and only when a wish config
        // exists.
        if (TextUtils.isEmpty(errorMessage)) {
            if (SdkContext.getInstance().getWishConfig() != null) {
                String wishErrorInfo = ZimInfoUtil.checkWishClasses();
                if (!TextUtils.isEmpty(wishErrorInfo)) {
                    errorMessage += wishErrorInfo;
                    errorCode = "A4005";
                }
            }
        }


        // Exactly one of the document or face class checks runs every time, chosen by the
        // verification mode, and its code replaces any earlier one.
        if (SdkContext.getInstance().isDocVerify()) {
            String infoDoc = ZimInfoUtil.checkDocClasses();
            if (!TextUtils.isEmpty(infoDoc)) {
                errorMessage += infoDoc;
                errorCode = "A4004";
            }
        } else {
            String infoFace = ZimInfoUtil.checkFaceClasses();
            if (!TextUtils.isEmpty(infoFace)) {
                errorMessage += infoFace;
                errorCode = "A4001";
            }
        }


        if (!TextUtils.isEmpty(errorMessage)) {
            RecordService.getInstance().recordEvent(2, "proguardCheck", "classNotFoundException", errorMessage);
            // exitWithCode finishes and responds at once, without going through the uiHandler
            // error dialog.
            exitWithCode(errorCode);
            isError = true;
        }

        return isError;
    }

    /**
     * Asks the user to confirm leaving, using wish texts when a wish config exists and face texts
     * otherwise. type 0 (guide page closed) logs guidPageClose and reports Z1009; 2 (back key)
     * logs homeBack; any other value, such as 1 from the close button, logs uiBack. Both of these
     * report Z1008. With no loading fragment, Z1008 is sent straight away with no dialog.
     */
    public void closeActivity(final int type) {
        final boolean isWish = SdkContext.getInstance().getWishConfig() != null;


        if (mLoadingFragment == null) {
            RecordService.getInstance().recordEvent(2, "userBack", "type", "homeBack", "msg", "mLoadingFragment is null");
            sendErrorCode("Z1008");
        } else {
            String tipTitle;
            String tipMessage;
            String okLabel;
            String cancelLabel;

            if (isWish) {
                tipTitle = I18nUtil.getWishString(this, R.string.dtf_wish_dlg_exit_title, "wishExitAsk");
                tipMessage = I18nUtil.getWishString(this, R.string.dtf_wish_dlg_exit_msg, "wishExitMsgAsk");
            } else {
                tipTitle = I18nUtil.getFaceString(this, R.string.dtf_message_box_title_exit_tip, "dialogExitTitle");
                tipMessage = I18nUtil.getFaceString(this, R.string.dtf_message_box_message_exit_tip, "dialogExitMsg");
            }

            if (isWish) {
                okLabel = I18nUtil.getWishString(this, R.string.dtf_wish_dlg_exit, "msgBoxExit");
            } else {
                okLabel = I18nUtil.getFaceString(this, R.string.dtf_message_box_btn_ok_tip, "dialogExitConfirm");
            }

            if (isWish) {
                cancelLabel = I18nUtil.getWishString(this, R.string.dtf_wish_dlg_exit_cancel, "wishExitAsk");
            } else {
                cancelLabel = I18nUtil.getFaceString(this, R.string.dtf_message_box_btn_cancel_tip, "dialogExitCancel");
            }

            String recordStr = "";
            String zimError = "Z1008";
            switch (type) {
                case 0: {
                    recordStr = "guidPageClose";
                    zimError = "Z1009";
                }
                break;
                case 2: {
                    recordStr = "homeBack";
                }
                break;
                default: {
                    recordStr = "uiBack";
                }
                break;

            }
            // Triggered with the exit code before the dialog opens, so this runs even when the
            // user then cancels.
            MemoryService.getInstance().trigger(zimError);

            final String curRecordStr = recordStr;
            final String curZimError = zimError;

            // The box receives the fixed code Z1008, while OK reports curZimError; cancel leaves
            // the user on the page.
            mLoadingFragment.showMessageBox(tipTitle, tipMessage, okLabel, cancelLabel, "Z1008", new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onCancel() {
                    //do nothing
                }

                @Override
                public void onOK() {
                    RecordService.getInstance().recordEvent(2, "userBack", "type", curRecordStr);
                    sendErrorCode(curZimError);
                }
            });
        }
    }

    /**
     * Copies the screen orientation and comeFrom extras from the launch intent when they are
     * non-empty, and adds isEquipmentCheck as "true" or "false" when the algorithm config has
     * liveness_combinations. For example, "FaceLiveness,EquipmentLiveness" gives "true"; without
     * that key there is no entry.
     */
    private Map<String, Object> buildExtParams() {
        final Intent launchIntent = getIntent();
        Map<String, Object> extParams = new HashMap<String, Object>();
        if (launchIntent != null) {
            String screenOrientation = launchIntent.getStringExtra("ext_params_key_screen_orientation");
            if (!TextUtils.isEmpty(screenOrientation)) {
                extParams.put("ext_params_key_screen_orientation", screenOrientation);
            }
            final String comeFrom = launchIntent.getStringExtra("comeFrom");
            if (!TextUtils.isEmpty(comeFrom)) {
                extParams.put("comeFrom", comeFrom);
            }
        }
        final AndroidClientConfig config = SdkContext.getInstance().getAndroidClientConfig();
        if (config != null && config.getAlgorithm() != null) {
            final String combainations = config.getAlgorithm().getString("liveness_combinations");
            if (combainations != null) {
                boolean contain = combainations.contains("EquipmentLiveness");
                extParams.put("isEquipmentCheck", String.valueOf(contain));
            }
        }
        return extParams;
    }

    /**
     * Attaches the fragment under a tag of the activity's simple name plus ":" plus the container
     * id. An existing fragment with that tag, such as one restored after recreation, is reattached
     * with the current intent extras merged into its arguments. Otherwise a new instance is built
     * with its no-argument constructor and put in the container. Exceptions are logged, and the
     * result may then be null or the old fragment.
     */
    private Fragment attachFragment(final int layoutId, Class<?> createClass) {
        Fragment result = null;
        try {

            String tag = this.getClass().getSimpleName() + ":" + layoutId;

            FragmentManager fmgr = this.getFragmentManager();
            FragmentTransaction trans = fmgr.beginTransaction();

            Fragment preFrag = fmgr.findFragmentByTag(tag);
            result = preFrag;
            if (preFrag != null) {
                if (preFrag.getArguments() == null) {
                    // setArguments can throw on a fragment that is already active, so this call is
                    // wrapped separately and failures are only logged.
                    try {
                        preFrag.setArguments(getBizExtras(this.getIntent()));
                    } catch (Exception excp) {
                        RecordService.getInstance().recordException(excp);
                    }
                } else {
                    preFrag.getArguments().putAll(getBizExtras(this.getIntent()));
                }

                trans.attach(preFrag);
            } else {
                result = (Fragment) createClass.newInstance();
                result.setArguments(getBizExtras(this.getIntent()));

                trans.replace(layoutId, result, tag);
            }

            // Allowing state loss keeps the commit from throwing when the instance state has
            // already been saved; the commit itself runs asynchronously.
            trans.commitAllowingStateLoss();
        } catch (Exception e) {
            RecordService.getInstance().recordException(e);
        }

        return result;
    }

    /**
     * Runs once, from the first onResume. It wires the fragment's close and back callbacks, checks
     * the device environment, and sends the network init request. Nothing happens when the loading
     * fragment is null.
     */
    private void startInit() {
        ActionLogger.mark(ActionLogger.LOADING_START);
        if (mLoadingFragment != null) {
            mLoadingFragment.setCloseCallBack(new IDTFragment.ICloseCallBack() {
                @Override
                public void onClose() {
                    // Type 1 falls to the default branch of closeActivity, which logs uiBack and
                    // exits with Z1008 on confirm.
                    closeActivity(1);
                }

                @Override
                public void onBack() {
                    if (mAuthWebView != null) {
                        mAuthWebView.goBack();
                    }
                }
            });
            mLoadingFragment.showLoadingView();
            boolean hasSuccess = false;

            EnvCheck.EnvErrorType envInfo = EnvCheck.checkEnv();

            // Each environment failure maps to its own error code: low OS gives Z1004, no front
            // camera Z1018, unsupported CPU Z1003, and anything else Z1000.
            if (EnvCheck.EnvErrorType.ENV_SUCCESS == envInfo) {
                hasSuccess = true;
            } else {
                if (EnvCheck.EnvErrorType.ENV_ERROR_LOW_OS == envInfo) {
                    sendErrorCode("Z1004");
                } else if (EnvCheck.EnvErrorType.ENV_ERROR_NO_FRONT_CAMERA == envInfo) {
                    sendErrorCode("Z1018");
                } else if (EnvCheck.EnvErrorType.ENV_ERROR_UNSUPPORTED_CPU == envInfo) {
                    sendErrorCode("Z1003");
                } else {
                    sendErrorCode("Z1000");
                }
            }

            String enviroment = hasSuccess ? "success" : "false";
            RecordService.getInstance().recordEvent(2, "enviromentCheck", "result", enviroment);
            if (hasSuccess) {
                final String zimId = SdkContext.getInstance().getZimId();
                // Without a zimId no request can be built, so the activity finishes without
                // sending any response.
                if (zimId == null) {
                    //can not init
                    this.finish();
                    return;

                }

                //read meta info
                String metaInfo = "";
                Intent launchIntent = getIntent();
                if (launchIntent != null && launchIntent.hasExtra("toyger_meta_info")) {
                    metaInfo = launchIntent.getStringExtra("toyger_meta_info");
                }

                if (mLoadingFragment != null) {
                    mLoadingFragment.showLoadingView();
                }


                RecordService.getInstance().recordEvent(2, "startNetInit", "zimId", zimId, "meta", metaInfo);
                //发起初始化请求
                Map<String, Object> data = VerifyLauncher.buildInitParams(zimId, metaInfo, new NetInitCallback() {
                    @Override
                    public void onError(String code, String message) {
                        RecordService.getInstance().recordEvent(4, "netInitRes", "netSuccess", "false", "code", String.valueOf(code), "msg", message);
                        sendErrorCode(code);
                    }

                    @Override
                    public void onSuccess(String protocol, String extParams, String wishProtocol) {
                        SdkContext.getInstance().setCurrentStage("guide");
                        RecordService.getInstance().recordEvent(2, "netInitRes", "netSuccess", "true");
                        try {

                            RecordService.getInstance().recordEvent(1, "netInitRes", "protocol", protocol, "extParams", extParams);
                            final Protocol toygerProtocol = JSON.parseObject(protocol, Protocol.class);

                            toygerProtocol.parse(zimId);
                            toygerProtocol.parseExtParams(extParams);
                            if (toygerProtocol.isValid()) {
                                ProtocolContent content = toygerProtocol.protocolContent;
                                if (content != null && (content.androidClientConfig != null || content.docConfig != null)) {
                                    WishConfig wishConfig = JSON.parseObject(wishProtocol, WishConfig.class);
                                    // A non-empty error code from the wish/protocol consistency
                                    // check stops the flow before anything is stored in
                                    // SdkContext.
                                    String errCode = ToygerExtConfig.checkWishProtocol(wishConfig, toygerProtocol, protocol);
                                    if (!TextUtils.isEmpty(errCode)) {
                                        sendErrorCode(errCode);
                                        return;
                                    }
                                    // The wish config and protocol must be stored first, because
                                    // checkProguard, getAndroidClientConfig and
                                    // needAudioPermission read them back from SdkContext.
                                    SdkContext.getInstance().setWishConfig(wishConfig);

                                    SdkContext.getInstance().setProtocol(toygerProtocol);
                                    ToygerExtConfig.checkProtocol();
                                    //检查混淆
                                    if (checkProguard()) {
                                        //存在混淆
                                        return;
                                    }
                                    MemoryService.getInstance().init();
                                    // The auth request starts here, before the guide UI; its 916
                                    // result waits in uiHandler until permissions are done as
                                    // well.
                                    checkAuthState();
                                    AndroidClientConfig config = SdkContext.getInstance().getAndroidClientConfig();
                                    ClientConfigUtil.applyClientConfig(config);
                                    ClientConfigUtil.applyClientExtConfig(config);
                                    SdkContext.getInstance().onProtocolReady();
                                    if (config != null && config.getUpload() != null) {
                                        boolean frameEnable = config.getUpload().chameleonFrameEnable;
                                        SdkContext.getInstance().setChameleonFrameEnable(frameEnable);

                                    }
                                    // Runs after the client config has been applied, because
                                    // isFileLogEnabled reads that config.
                                    initLogging();
                                    I18nUtil.updateLanguage(FaceLoadingActivity.this);

                                    ClientConfigUtil.applyGlobalConfig();
                                    SgomInfoManager.updateSgomInfo(2030369949, null);
                                    RecordService.getInstance().recordEvent(2, "netInitRes", "parseResult", "true");

                                    // In the wish flow the storage check comes first and calls
                                    // checkAuthShow itself; other flows go to checkAuthShow
                                    // directly.
                                    if (wishConfig != null) {
                                        checkPhoneStorageFree();
                                    } else {
                                        checkAuthShow();
                                    }
                                    // Returns so the success path does not reach the Z1025 report
                                    // below.
                                    return;
                                } else {
                                    RecordService.getInstance().recordEvent(2, "protocolContent", "protocolContent", "null", "protocol", protocol);
                                }
                            } else {
                                RecordService.getInstance().recordEvent(2, "netInitRes", "parseResult", "false", "protocol", protocol);
                            }

                            sendErrorCode("Z1025");
                        } catch (Exception e) {
                            RecordService.getInstance().recordEvent(2, "netInitRes", "parseSuccess", "false", "protocol", protocol, "msg", RecordService.getStackTraceString(e));
                            sendErrorCode("Z1025");
                        }
                    }

                    @Override
                    public void onServerError(String code, String message) {
                        RecordService.getInstance().recordEvent(4, "netInitRes", "status", code, "msg", message);
                        sendErrorCode(code);
                    }

                });
                // Added after buildInitParams returns, so the token goes into the same map that
                // netInit sends.
                String deviceToken = SdkContext.getInstance().getDeviceToken();
                if (!TextUtils.isEmpty(deviceToken)) {
                    data.put("deviceToken", deviceToken);
                }
                RecordService.getInstance().flush(false);
                SdkContext.getInstance().setCurrentStage("init");
                // The stage is set to init just before dispatch; onSuccess later changes it to
                // guide.
                NetworkDispatcher.getInstance().netInit(data, (APICallback) data.get("callback"));
            }
        }
    }


    /**
     * The file-log flag must be set before initLogEnv reads it; any Throwable is logged so that
     * logging setup cannot stop the init flow.
     */
    private void initLogging() {
        try {
            boolean fileEnable = ClientConfigUtil.isFileLogEnabled(SdkContext.getInstance().getAndroidClientConfig());
            RecordService.NEED_FILE_LOG = fileEnable;
            RecordService.getInstance().initLogEnv();
        } catch (Throwable excp) {
            RecordService.getInstance().recordException(excp);
        }
    }

    /**
     * True only when OCR is enabled and the OCR facade class can be loaded by name.
     * needCameraPermission uses it, so the camera permission is skipped when that module is
     * present.
     */
    private boolean isOcrAvailable() {
        boolean supportOcr = false;

        if (SdkContext.getInstance().isOcrEnabled()) {
            try {
                Class<?> clz = Class.forName("com.veldavan.face.ocr.verify.DTFOcrFacade");
                supportOcr = true;
            } catch (Throwable excp) {
                supportOcr = false;
            }
        }

        return supportOcr;
    }

    /**
     * Finishes first and then sends the response code to SdkContext, with no dialog.
     */
    private void exitWithCode(String code) {
        RecordService.getInstance().recordEvent(2, "LoadingActivityFinish", "status", "exit");
        this.finish();
        SdkContext.getInstance().sendResponse(code, null);
    }

    /**
     * Routes to the verification flow and then finishes this activity. On the early returns it
     * does not finish; the error sent through sendErrorCode is handled later by handleErrorCode,
     * which ends the activity.
     */
    private void gotoVerify() {
        if (!checkMultiProtocol(this)) {
            if (SdkContext.getInstance().isDocVerify()) {
                // Document verification needs an NFC feature on the device; without one it reports
                // Z3003.
                boolean nfcSupport = getPackageManager().hasSystemFeature("android.hardware.nfc");
                if (!nfcSupport) {
                    this.sendErrorCode("Z3003");
                    return;
                } else {
                    VerifyLauncher.startDocVerify(this, buildExtParams());
                }
            } else {

                // The face flow needs the toyger native library; if loading fails it reports
                // Z5115_4.
                if (!facadeLibCheck()) {
                    this.sendErrorCode("Z5115_4");
                    return;
                }
                boolean isOCR = SdkContext.getInstance().isOcrEnabled();
                boolean jump = false;
                if (isOCR) {
                    Map<String, Object> extParams = buildExtParams();
                    try {
                        // The OCR flow starts from the SDK's current context when that context is
                        // an Activity, and otherwise from this activity; the instanceof test also
                        // covers null.
                        Context context = SdkContext.getInstance().getCurrentContext();
                        if (context == null || !(context instanceof Activity)) {
                            context = this;
                        }
                        // The OCR facade is reached by reflection. Its callback is set before
                        // startOcr is called, because startOcr runs the flow that reports to it.
                        Class<?> ocrFacadeClz = Class.forName("com.veldavan.face.ocr.verify.DTFOcrFacade");
                        Method updateMethod = ocrFacadeClz.getDeclaredMethod("updateOcrCallback", new Class[]{IOcrResultCallback.class});
                        updateMethod.setAccessible(true);
                        updateMethod.invoke(null, new Object[]{SdkContext.getInstance().getOcrResultCallback()});
                        Method startMethod = ocrFacadeClz.getDeclaredMethod("startOcr", new Class[]{Context.class, Map.class});
                        startMethod.setAccessible(true);
                        startMethod.invoke(null, new Object[]{context, extParams});
                        jump = true;
                    } catch (Throwable excp) {
                        RecordService.getInstance().recordEvent(4, "ocrError", "status", RecordService.getStackTraceString(excp));
                    }
                }


                // When OCR is off or any reflective step threw, face verification starts instead.
                if (!jump) {
                    Map<String, Object> extParams = buildExtParams();
                    VerifyLauncher.startFaceVerify(this, extParams);
                }
            }
        }

        // Finishes after launching, so the started verification screen replaces this one.
        this.finish();
    }

    /**
     * Called when the user accepts the guide. The web view is hidden only while some permissions
     * are still not granted, and the click is logged with a suitable flag when the type is "1".
     */
    public void guideAuthAccept() {
        if (mAuthWebView != null && genUnGrantedToygerPermissions().size() > 0) mAuthWebView.setVisibility(View.GONE);
        if (TextUtils.equals(SdkContext.getInstance().getSuitableType(), "1")) {
            RecordService.getInstance().recordEvent(2, "guidPage", "action", "click auth", "suitable", "true");
        } else {
            RecordService.getInstance().recordEvent(2, "guidPage", "action", "click auth");
        }
    }

    /**
     * Loads the native toyger library. A failure is logged and returns false instead of throwing,
     * which lets gotoVerify turn it into an error code.
     */
    public static boolean facadeLibCheck() {
        boolean isFacadeLib = true;
        try {
            System.loadLibrary("toyger");
        } catch (Throwable excp) {
            RecordService.getInstance().recordException(excp);
            isFacadeLib = false;
        }

        return isFacadeLib;
    }

    /**
     * Creates the web view once and adds it to the fragment's container, then switches the
     * fragment from loading to authorization view and returns true. If the constructor throws, it
     * returns false after one of two fallbacks chosen by the env-priority flag: exit with Z1039,
     * or accept the guide and request permissions without any page.
     */
    private boolean initAuthWebView() {

        if (mLoadingFragment != null && mAuthWebView == null) {
            ViewGroup containView = mLoadingFragment.getAuthorizationViewContainer();

            try {
                mAuthWebView = new ToygerWebView(this, null);

                if (containView != null) {
                    containView.addView(mAuthWebView);
                    if (RareCharFlags.rareCharMode && mAuthWebView != null) {
                        mAuthWebView.resumeTimers();
                    }
                }
            } catch (Exception excp) {
                // The client ext params string is logged with the error so the config in force at
                // the failure is recorded.
                AndroidClientConfig config = SdkContext.getInstance().getAndroidClientConfig();
                //Error, go on
                boolean enableEnvSdkByProtocol = ClientConfigUtil.isEnvPriorityEnabled(config);

                String bindData = "";
                if (config != null && config.clientExtParamStr != null) {
                    bindData = config.clientExtParamStr;
                }

                RecordService.getInstance().recordEvent(4, "initAuthWebviewError", "errMsg", RecordService.getStackTraceString(excp), "ENABLE_ENV_PRIORITY", bindData);

                if (!enableEnvSdkByProtocol) {
                    //不增加兼容处理，报错并结束业务
                    exitWithCode("Z1039");
                } else {
                    //增加兼容处理，直接请求权限
                    guideAuthAccept();

                    if (mLoadingFragment != null)
                        mLoadingFragment.hideLoadingView();

                    checkAndRequestPermissions();
                }


                return false;
            }
        }
        mLoadingFragment.showAuthorizationView();
        mLoadingFragment.hideLoadingView();

        return true;
    }

    /**
     * Builds a full-size white FrameLayout and gives it the id android.R.id.primary, so the
     * fragment transaction can target it by id.
     */
    private void initContainerView() {
        mContainerView = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainerView.setLayoutParams(params);
        mContainerView.setId(android.R.id.primary);
        mContainerView.setBackgroundColor(Color.WHITE);
        setContentView(mContainerView);
    }

    /**
     * Uses the fragment class set in SdkContext, or FaceLoadingFragment when none is set. The
     * result is null when there is no container or when the attached fragment does not implement
     * IDTLoadingFragment, and onCreate then exits.
     */
    private IDTLoadingFragment initLoadingFragment() {
        Fragment dtfFragment = null;
        if (mContainerView != null) {
            Class<?> fragmentClz = null;
            fragmentClz = SdkContext.getInstance().getLoadingFragmentClass();
            if (fragmentClz == null) {
                fragmentClz = FaceLoadingFragment.class;
            }
            dtfFragment = attachFragment(mContainerView.getId(), fragmentClz);
            if (!(dtfFragment instanceof IDTLoadingFragment)) {
                RecordService.getInstance().recordEvent(2, "ToygerLoadingInit", "msg", "Invalid Clz");
                dtfFragment = null;
            }
        } else {
            RecordService.getInstance().recordEvent(2, "ToygerLoadingInit", "msg", "Container Null");
        }
        return (IDTLoadingFragment) dtfFragment;
    }

    @Override
    public boolean needAudioPermission() {
        // Audio is requested only in the wish flow.
        return SdkContext.getInstance().getWishConfig() != null;
    }

    @Override
    public boolean needCameraPermission() {
        // The camera is requested except in document verification and when the OCR module is
        // available.
        boolean enable = true;

        if (SdkContext.getInstance().isDocVerify()) {
            enable = false;
        } else if(isOcrAvailable()){
            enable = false;
        }

        return enable;
    }

    /**
     * Moves back in the guide page's history when canGoBack allows it, and reports whether the
     * back event was used.
     */
    public boolean onAuthViewBack() {
        boolean isHandled = false;
        if (mAuthWebView != null && canGoBack(mAuthWebView.getUrl())) {
            mAuthWebView.goBack();
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    public void onBackPressed() {
        // Back first goes back inside the guide page; only when that is not possible does it ask
        // to exit with type 2.
        if (!this.onAuthViewBack()) {
            this.closeActivity(2);
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetLanguage(true);
        RecordService.getInstance().recordEvent(2, "lifeCycle", FaceLoadingActivity.class.getSimpleName(), "onCreate");
        SgomInfoManager.updateSgomInfo(-940345500,null);
        initContainerView();
        setContentView(mContainerView);

        mLoadingFragment = initLoadingFragment();
        if (mLoadingFragment != null) {
            mLoadingFragment.onUILoadSuccess();
        } else {
            exitWithCode("Z7001");
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy so it is released while the activity
        // still exists.
        destroyAuthWebView();
        RecordService.getInstance().recordEvent(2, "lifeCycle", FaceLoadingActivity.class.getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    private void destroyAuthWebView() {
        if (mAuthWebView != null) {
            mAuthWebView.clearHistory();
            mAuthWebView.destroy();
        }
    }

    private void onPermissionsGranted() {
        RecordService.getInstance().recordEvent(2, "androidPermssion", "status", "permissions already granted, enter sdk", "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        // Message 909 is the permissions-granted input to the handshake in uiHandler.
        uiHandler.sendEmptyMessage(909);
    }

    @Override
    public void onRequestPermissionsEnd(List<String> failedPermissions) {
        // Any failed permission gives Z1019 unless the first failed one is RECORD_AUDIO, which
        // gives Z1030; only the first entry is checked, so [CAMERA, RECORD_AUDIO] gives Z1019. In
        // the dialog, cancel exits with the code and OK opens app settings. A null or empty list
        // posts 909.
        if (failedPermissions != null && failedPermissions.size() > 0) {
            String errorCode = "Z1019";
            if (Manifest.permission.RECORD_AUDIO.equals(failedPermissions.get(0))) {
                errorCode = "Z1030";
            }
            final String errorCodeFinal = errorCode;
            showErrorMsgBox(errorCode, new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onCancel() {
                    exitWithCode(errorCodeFinal);
                }

                @Override
                public void onOK() {
                    fromSettings = true;
                    gotoAPPSettings();
                }
            });
        } else {
            uiHandler.sendEmptyMessage(909);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Web view timers are resumed on every resume in rare-char mode, not only the first one.
        if (RareCharFlags.rareCharMode && mAuthWebView != null) {
            mAuthWebView.resumeTimers();
        }

        // The field is set before startInit, so a later onResume does not start a second init.
        if (!hasInit) {
            hasInit = true;
            startInit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        RecordService.getInstance().recordEvent(2, "lifeCircle", FaceLoadingActivity.class.getSimpleName(), "onStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window regains focus after the settings page, the permissions are rechecked
        // once on the handler, and 909 is posted if they are now all granted. The flag is cleared
        // at once so later focus changes do not recheck.
        if (fromSettings && hasFocus) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the base check directly, then onPermissionsGranted, which matches what
                    // the override would do.
                    if (FaceLoadingActivity.super.checkAndRequestPermissions()) {
                        onPermissionsGranted();
                    }
                }
            });

            fromSettings = false;
        }
    }

    /**
     * Routes the error through uiHandler, so handling runs on the main thread even when called
     * from network or auth callbacks.
     */
    public void sendErrorCode(String errorCode) {
        Message errorMessage = Message.obtain();
        errorMessage.what = 903;
        errorMessage.obj = errorCode;
        uiHandler.sendMessage(errorMessage);
    }

    private void handleErrorCode(String errorCode) {
        // An empty or null code becomes Z1000.
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = "Z1000";
        }

        final String finalCode = errorCode;
        // When message boxes are enabled and showErrorMsgBox knows the code, the box is shown and
        // OK exits with the code; for an unknown code, or when boxes are off, it exits at once.
        // For example, Z1034 shows the storage dialog, while Z3003 exits straight away.
        if (SdkContext.getInstance().isShowErrorMsgBox()) {
            if (!showErrorMsgBox(errorCode, new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onCancel() {
                    //do nothing
                }

                @Override
                public void onOK() {
                    exitWithCode(finalCode);
                }
            })) {
                exitWithCode(errorCode);
            }
        } else {
            exitWithCode(errorCode);
        }
    }

    private void logGuideEvent(String logStr) {
        RecordService.getInstance().recordEvent(2, "guidPageLog", "guid_log", logStr);
    }

    /**
     * Main-thread dispatcher for page, auth and permission messages. The three flags live only in
     * this callback and implement the handshake: startVerify runs once both 916 and 909 have
     * arrived and auth succeeded, and a failed auth reports Z1040.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        private boolean initDone = false;
        private boolean permissionDone = false;
        private boolean initSuccess = false;

        @Override
        public boolean handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 916: {
                    //SDK鉴权状态返回
                    initDone = true;
                    // arg1 0 means success, as set by checkAuthState.
                    initSuccess = msg.arg1 == 0;
                    // For example, if 909 arrived earlier, a 916 with arg1 0 now starts
                    // verification, and one with arg1 1 reports Z1040.
                    if (initDone && permissionDone) {
                        if (initSuccess) {
                            startVerify();
                        } else {
                            sendErrorCode("Z1040");
                        }
                    } else if (permissionDone) {
                        if (mAuthWebView != null) {
                            mAuthWebView.setVisibility(View.GONE);
                        }
                        if (mLoadingFragment != null) {
                            mLoadingFragment.showLoadingView();
                        }
                    }

                    break;
                }
                case 903: {
                    // error notice
                    final String errorCode = (String) msg.obj;
                    handleErrorCode(errorCode);
                    break;
                }
                case 920: {
                    // guide page loaded
                    final String canGoBackUrl = String.valueOf(msg.obj);
                    if (mAuthWebView != null) {
                        mLoadingFragment.initTitleBar(canGoBack(canGoBackUrl));
                    }
                    break;
                }
                case 907: {
                    // guide page log
                    final String logStr = (String) msg.obj;
                    logGuideEvent(logStr);
                    break;
                }
                case 908: {
                    // guide page load error
                    String canGoBackUrl = "NULL";
                    // Load errors are only logged; the flow does not stop.
                    String error = msg.obj != null ? msg.obj.toString() : "NULL";
                    if (mAuthWebView != null) {
                        canGoBackUrl = mAuthWebView.getUrl();

                    }

                    RecordService.getInstance().recordEvent(4, "naviLoadError", "url", canGoBackUrl, "msg", error);

                    break;
                }

                case 905: {
                    // Acceptance forces a suitable type of "2" down to "0", then runs the same
                    // accept and permission steps as 915.
                    if ("2".equals(SdkContext.getInstance().getSuitableType())) {
                        //授权同意时，强制修改未合成语音
                        SdkContext.getInstance().setSuitableType("0");
                    }

                    guideAuthAccept();

                    checkAndRequestPermissions();
                    break;
                }

                case 915: {
                    // This accept path sets the suitable type to "1", which guideAuthAccept then
                    // logs.
                    SdkContext.getInstance().setSuitableType("1");
                    guideAuthAccept();

                    checkAndRequestPermissions();
                    break;
                }

                case 906: {
                    // guide page closed
                    closeActivity(0);
                    break;
                }

                case 909: {
                    // permissions granted
                    permissionDone = true;
                    // If auth has not returned yet, the guide page is hidden and the loading view
                    // is shown while the 916 result is awaited.
                    if (initDone && permissionDone) {
                        if (initSuccess) {
                            //Init success
                            startVerify();
                        } else {
                            //Init failed
                            sendErrorCode("Z1040");
                        }

                    } else if (permissionDone) {
                        if (mAuthWebView != null) {
                            mAuthWebView.setVisibility(View.GONE);
                        }
                        if (mLoadingFragment != null) {
                            mLoadingFragment.showLoadingView();
                        }
                    }
                    break;
                }


                case 921: {
                    // web page progress
                    final int progress = msg.arg1;
                    // The progress bar is looked up in the activity's whole view tree; at 100 it
                    // is hidden, and below 100 it is shown if needed and updated.
                    ProgressBar pbar = (ProgressBar) findViewById(R.id.web_progress_bar);
                    if (pbar != null) {
                        if (progress == 100) {
                            pbar.setVisibility(View.GONE);
                        } else {
                            if (pbar.getVisibility() == View.GONE) {
                                pbar.setVisibility(View.VISIBLE);
                            }
                            pbar.setProgress(progress);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Installs a flow check in SdkContext, which later verification screens call to switch to the
     * next protocol, and then calls gotoVerify.
     */
    private void startVerify() {
        // setting expand flow
        SdkContext.getInstance().setFlowCheck(new IFlowCheck() {
            @Override
            public boolean gotoNextFlow(Context context, String code, String reason, Map<String, Object> extParams) {
                //处理流程切换
                //find next protocol


                boolean isGotoNext = false;
                ProtocolContent content = SdkContext.getInstance().getProtocolContent();
                if (content != null) {
                    boolean isnext = content.hasNextProtocol();
                    Object protocol = content.getNextProtocol();
                    String protocolName = content.getCurrentProtocolName();
                    if (protocol != null) {
                        RecordService.getInstance().recordEvent(2, "nextFlowRight", "name", protocolName, "code", code);
                        if (protocol instanceof AndroidDocConfig) {
                            if (SdkContext.getInstance().isDocVerify()) {
                                isGotoNext = VerifyLauncher.startDocVerify(context, extParams);
                            }
                            return isGotoNext;
                        } else if (protocol instanceof AndroidClientConfig) {
                            return VerifyLauncher.startFaceVerify(context, extParams);
                        } else {
                            RecordService.getInstance().recordEvent(2, "nextFlowError", "name", protocolName, "code", code);
                            //不支持的协议
                            SdkContext.getInstance().sendResponse("Z1025", code);
                            isGotoNext = true;
                        }
                    } else if (isnext) {
                        RecordService.getInstance().recordEvent(2, "nextFlowError", "name", protocolName, "code", code);
                        SdkContext.getInstance().sendResponse("Z1025", code);
                        isGotoNext = true;
                    }
                }

                return isGotoNext;
            }

            @Override
            public String getCurrentFlow() {
                ProtocolContent content = SdkContext.getInstance().getProtocolContent();
                if (content != null) {
                    return content.getCurrentProtocolName();
                }
                return null;
            }
        });
        gotoVerify();
    }

    /**
     * Shows the dialog for a known error code and returns true. It returns false when there is no
     * fragment or the code is not in one of these groups, and handleErrorCode then exits directly.
     * Single-button dialogs pass a null cancel label; only the Z1019 and Z1030 permission dialogs
     * offer a cancel choice.
     */
    public boolean showErrorMsgBox(String errorCode, IDTLoadingFragment.IMessageBoxCB cb) {
        boolean handle = false;
        if (mLoadingFragment != null) {
            // These five codes share the network-failure title and text.
            if ("Z1025".equals(errorCode)
                    || "Z1011".equals(errorCode)
                    || "Z1012".equals(errorCode)
                    || "Z1028".equals(errorCode)
                    || "Z1040".equals(errorCode)) {
                String faceText;

                faceText = I18nUtil.getFaceString(this, R.string.dtf_message_box_btn_ok_tip, "dialogNetworkFailedConfirm");
                mLoadingFragment.showMessageBox(I18nUtil.getFaceString(this, R.string.dtf_message_box_title_network, "dialogNetworkFailedTitle"), I18nUtil.getFaceString(this, R.string.dtf_message_box_message_network, "dialogNetworkFailedMsg"), faceText, null, errorCode, cb);
                handle = true;
            } else if ("Z1002".equals(errorCode)
                    || "Z1021".equals(errorCode)
                    || "Z1018".equals(errorCode)
                    || "Z1004".equals(errorCode)
                    || "Z1003".equals(errorCode)) {
                String faceText;

                // In the wish flow, Z1004 gets the wish system-not-supported text; every other
                // code here uses the face not-supported text.
                if (SdkContext.getInstance().getWishConfig() != null && "Z1004".equals(errorCode)) {
                    faceText = I18nUtil.getWishString(this, R.string.dtf_message_box_btn_ok_tip, "oKTip");
                    mLoadingFragment.showMessageBox(I18nUtil.getWishString(this, R.string.dtf_wish_message_box_title_sys_not_support, "wishSysFailedTitle"), I18nUtil.getWishString(this, R.string.dtf_wish_message_box_message_system_not_support, "wishSysFailedMsg"), faceText, null, errorCode, cb);
                } else {
                    faceText = I18nUtil.getFaceString(this, R.string.dtf_message_box_btn_ok_tip, "dialogSupportFailedConfirm");
                    mLoadingFragment.showMessageBox(I18nUtil.getFaceString(this, R.string.dtf_message_box_title_not_support, "dialogSupportFailedTitle"), I18nUtil.getFaceString(this, R.string.dtf_message_box_message_not_support, "dialogSupportFailedMsg"), faceText, null, errorCode, cb);
                }
                handle = true;
            } else if ("Z1019".equals(errorCode) || "Z1030".equals(errorCode)) {
                // The wish flow uses the wish permission texts; otherwise the camera-permission
                // hint is shown.
                if (SdkContext.getInstance().getWishConfig() != null) {
                    //Wish 权限
                    final String faceText = I18nUtil.getWishString(this, R.string.dtf_permission_setting, "oKTip");
                    final String cancelText = I18nUtil.getWishString(this, R.string.dtf_permission_setting_refuse, "");
                    mLoadingFragment.showMessageBox(I18nUtil.getWishString(this, R.string.dtf_permission_warm_tip, "wishFailedTitle"), I18nUtil.getWishString(this, R.string.dtf_wish_message_box_message_permission_not_granted, "wishPermFailedMsg"), faceText, cancelText, errorCode, cb);
                } else {
                    final String faceText = I18nUtil.getFaceString(this, R.string.dtf_permission_setting, "dialogPermissionFailedConfirm");
                    final String cancelText = I18nUtil.getWishString(this, R.string.dtf_permission_setting_refuse, "");
                    mLoadingFragment.showMessageBox(I18nUtil.getFaceString(this, R.string.dtf_permission_warm_tip, "dialogPermissionFailedTitle"), I18nUtil.getFaceString(this, R.string.dtf_camera_permission_open_hint, "dialogPermissionFailedMsg"), faceText, cancelText, errorCode, cb);
                }
                handle = true;
            } else if ("Z1029".equals(errorCode)) {
                //Wish
                String title = I18nUtil.getWishString(this, R.string.dtf_wish_message_box_title_sys_not_support, "wishSysNotSupport");
                String msg = I18nUtil.getWishString(this, R.string.dtf_wish_message_box_message_screen_not_support, "wishSysVersionNotSupport");
                String okTxt = I18nUtil.getWishString(this, R.string.dtf_message_box_btn_ok_tip, "oKTip");
                mLoadingFragment.showMessageBox(title, msg, okTxt, null, errorCode, cb);
                handle = true;
            } else if ("Z1034".equals(errorCode)) {
                //Wish
                String title = I18nUtil.getWishString(this, R.string.dtf_wish_message_box_title_failed, "wishFailedTitle");
                String msg = I18nUtil.getWishString(this, R.string.dtf_wish_message_box_message_space_not_enough, "wishMemFailedMsg");
                String okTxt = I18nUtil.getWishString(this, R.string.dtf_message_box_btn_exit, "msgBoxExit");

                mLoadingFragment.showMessageBox(title, msg, okTxt, null, errorCode, cb);
                handle = true;
            }
        }

        return handle;
    }
}
