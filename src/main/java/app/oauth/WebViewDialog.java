/*
 * Full-window dialog that shows a clause's web page under a title bar. The first show() sets the
 * window flags and builds a vertical layout with a title bar from the AuthCore page config. A
 * WebView is then created once, added under the bar and loaded with the URL. Later show() calls
 * reuse both, so the page is not reloaded. dismiss() only stops loading, and goBackOrDismiss()
 * steps back through the web history before closing.
 */
package app.oauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import rich.AuthCore;
import rich.AuthPageConfig;

public class WebViewDialog extends Dialog {
    public String url;
    public String title;
    public WebView webView;
    public LinearLayout contentLayout;

    public WebViewDialog(Context context, int themeResId, String title, String url) {
        super(context, themeResId);
        try {
            this.title = title;
            this.url = url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goBackOrDismiss() {
        // show() must have run first, because webView is created there.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.webView != null) {
            this.webView.stopLoading();
        }

    }

    @Override
    public void show() {
        AuthPageConfig pageConfig;
        // contentLayout acts as a built-once flag. requestWindowFeature must run before
        // setContentView, so window setup happens only on this first pass.
        if (this.contentLayout == null) {
            this.requestWindowFeature(1);
            this.getWindow().setFeatureDrawableAlpha(0, 0);
            pageConfig = AuthCore.getInstance(this.getContext()).getPageConfig();
            // Full-screen mode sets window flags and a zero status bar color. Otherwise, the bar
            // colors are applied only when navigationBarColor is non-zero.
            if (pageConfig.fullScreen) {
                this.getWindow().setFlags(1024, 1024);
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                // This extra attribute call runs only on API 28 and above.
                if (Build.VERSION.SDK_INT >= 28) {
                    androidx.activity.p_2.a(lp, 1);
                }

                this.getWindow().setAttributes(lp);
                this.getWindow().getDecorView().setSystemUiVisibility(1280);
                this.getWindow().setStatusBarColor(0);
            } else {
                if (pageConfig.navigationBarColor != 0) {
                    this.getWindow().addFlags(-2147483648);
                    this.getWindow().clearFlags(67108864);
                    this.getWindow().setStatusBarColor(pageConfig.statusBarColor);
                    this.getWindow().setNavigationBarColor(pageConfig.navigationBarColor);
                }

                // 8192: light status bar; 4098: hidden navigation with sticky immersive mode
                int uiOptions = pageConfig.isLightStatusBar() ? 8192 : 0;
                if (pageConfig.isHideNavigation()) {
                    uiOptions |= 4098;
                }

                this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }

            try {
                this.contentLayout = new LinearLayout(this.getContext());
                this.contentLayout.setOrientation(1);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                this.contentLayout.setLayoutParams(params);
                AuthPageConfig config = AuthCore.getInstance(this.getContext()).getPageConfig();
                int customTitleId = config.webTitleLayoutId;
                // An empty title falls back to the default title at config.titleIndex. A hidden
                // title overrides both with an empty string.
                String title = TextUtils.isEmpty(this.title) ? DefaultTitles.titles[config.titleIndex] : this.title;
                if (config.isTitleHidden()) {
                    title = "";
                }

                // The value -1 means there is no custom title layout. With a custom layout, the
                // back view is found by the resource name in the config and given a
                // TitleBackClickListener, because createTitleBar attaches no listener to a custom
                // view.
                if (customTitleId != -1) {
                    String closeButtonName = config.webBackViewName;
                    View titleView = this.getLayoutInflater().inflate(customTitleId, this.contentLayout, false);
                    RelativeLayout titleLayout = ViewUtils.createTitleBar(this.getContext(), titleView, 1118481, SdkUtils.getViewId(this.getContext(), closeButtonName), title, null);
                    if (!TextUtils.isEmpty(closeButtonName)) {
                        View viewById = titleLayout.findViewById(SdkUtils.getViewId(this.getContext(), closeButtonName));
                        if (viewById != null) {
                            viewById.setOnClickListener(new TitleBackClickListener(this));
                        }
                    }

                    this.contentLayout.addView(titleLayout);
                } else {
                    RelativeLayout rl = ViewUtils.createTitleBar(this.getContext(), (View) null, 1118481, 2236962, title, new BackButtonClickListener(this));
                    this.contentLayout.addView(rl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setContentView runs even when building the title bar threw, because that exception
            // is only printed.
            this.setContentView(this.contentLayout);
        }

        if (this.webView == null) {
            pageConfig = AuthCore.getInstance(this.getContext()).getPageConfig();
            this.webView = new WebView(this.getContext());
            WebSettings settings = this.webView.getSettings();
            // File and content access are off, JavaScript is on, and DOM storage follows the
            // config.
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setSavePassword(false);
            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDomStorageEnabled(pageConfig.domStorageEnabled);
            settings.setJavaScriptEnabled(true);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -1);
            // The WebView is added after the title bar, so it fills the space below it.
            this.contentLayout.addView(this.webView, p);
            this.webView.setWebViewClient(new DialogWebViewClient(this, pageConfig));

            WebView webView = this.webView;
            String url = this.url;
            // The URL is loaded only when the WebView is first created. JSHookAop.loadUrl then
            // passes the same view and URL to the analytics hook.
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);

        }

        super.show();

    }
}
