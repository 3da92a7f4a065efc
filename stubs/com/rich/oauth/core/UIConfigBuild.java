// Stand-in for the one-key phone login SDK (a sign-in service, not served): the auth page's settings,
// as the app's Builder calls set them. AuthPageActivity shows the content view, the login button and
// the privacy clause from them.
package com.rich.oauth.core;

import android.view.View;

public class UIConfigBuild {
    View authContentView;
    int statusBarColor, numberColor, numberSize, numberOffsetX, numFieldOffsetY;
    boolean statusBarLightMode, fitsSystemWindows, numberBold;
    int loginBtnBg, loginBtnTextSize, loginBtnWidth, loginBtnHight, loginBtnTextColor;
    int logBtnOffsetY, logBtnMarginLeft, logBtnMarginRight;
    String loginBtnText, checkTipText, privacyContentText;
    boolean loginBtnTextBold, protocolSelected, privacyBookSymbol, privacyAnimation, gravityCenter;
    String[] protocol, secondProtocol;
    int protocolColor, otherProtocolColor, privacyOffsetY, privacyMarginLeft, privacyMarginRight;
    int privacyTextSize, checkBoxLocation, checkBoxImageWidth, checkBoxImageHeight;
    int privacyNavBgColor, privacyNavTextColor, privacyNavTextSize, privacyNavReturnBackLayout;
    String[] authPageActIn, authPageActOut;
    boolean autoCloseAuthPage;
    int appLanguageType;

    public static class Builder {
        private final UIConfigBuild c = new UIConfigBuild();

        public Builder setAuthContentView(View v) { c.authContentView = v; return this; }
        public Builder setStatusBar(int color, boolean lightMode) { c.statusBarColor = color; c.statusBarLightMode = lightMode; return this; }
        public Builder setFitsSystemWindows(boolean v) { c.fitsSystemWindows = v; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setNumberSize(int size, boolean bold) { c.numberSize = size; c.numberBold = bold; return this; }
        public Builder setNumberOffsetX(int v) { c.numberOffsetX = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setLoginBtnBg(int v) { c.loginBtnBg = v; return this; }
        public Builder setLoginBtnText(String v) { c.loginBtnText = v; return this; }
        public Builder setLoginBtnTextSize(int v) { c.loginBtnTextSize = v; return this; }
        public Builder setLoginBtnTextBold(boolean v) { c.loginBtnTextBold = v; return this; }
        public Builder setLoginBtnWidth(int v) { c.loginBtnWidth = v; return this; }
        public Builder setLoginBtnHight(int v) { c.loginBtnHight = v; return this; }
        public Builder setLoginBtnTextColor(int v) { c.loginBtnTextColor = v; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setLogBtnMarginLeft(int v) { c.logBtnMarginLeft = v; return this; }
        public Builder setLogBtnMarginRight(int v) { c.logBtnMarginRight = v; return this; }
        public Builder setProtocolSelected(boolean v) { c.protocolSelected = v; return this; }
        public Builder setCheckTipText(String v) { c.checkTipText = v; return this; }
        public Builder setProtocol(String name, String url) { c.protocol = new String[]{name, url}; return this; }
        public Builder setSecondProtocol(String name, String url) { c.secondProtocol = new String[]{name, url}; return this; }
        public Builder setPrivacyContentText(String v) { c.privacyContentText = v; return this; }
        public Builder setPrivacyBookSymbol(boolean v) { c.privacyBookSymbol = v; return this; }
        public Builder setPrivacyAnimationBoolean(boolean v) { c.privacyAnimation = v; return this; }
        public Builder setPrivacyColor(int protocol, int other) { c.protocolColor = protocol; c.otherProtocolColor = other; return this; }
        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }
        public Builder setPrivacyMarginLeft(int v) { c.privacyMarginLeft = v; return this; }
        public Builder setPrivacyMarginRight(int v) { c.privacyMarginRight = v; return this; }
        public Builder setPrivacyTextSize(int v) { c.privacyTextSize = v; return this; }
        public Builder setIsGravityCenter(boolean v) { c.gravityCenter = v; return this; }
        public Builder setCheckBoxLocation(int v) { c.checkBoxLocation = v; return this; }
        public Builder setCheckBoxImageWidth(int v) { c.checkBoxImageWidth = v; return this; }
        public Builder setCheckBoxImageheight(int v) { c.checkBoxImageHeight = v; return this; }
        public Builder setPrivacyNavBgColor(int v) { c.privacyNavBgColor = v; return this; }
        public Builder setPrivacyNavTextColor(int v) { c.privacyNavTextColor = v; return this; }
        public Builder setPrivacyNavTextSize(int v) { c.privacyNavTextSize = v; return this; }
        public Builder setPrivacyNavReturnBackClauseLayoutResID(int v) { c.privacyNavReturnBackLayout = v; return this; }
        public Builder setAuthPageActIn(String in, String out) { c.authPageActIn = new String[]{in, out}; return this; }
        public Builder setAuthPageActOut(String in, String out) { c.authPageActOut = new String[]{in, out}; return this; }
        public Builder setAutoClosAuthPage(boolean v) { c.autoCloseAuthPage = v; return this; }
        public Builder setAppLanguageType(int v) { c.appLanguageType = v; return this; }

        public UIConfigBuild build() {
            return c;
        }
    }
}
