// Stand-in for the app's patched webview_flutter Android plugin (not served): whether the web views
// it creates use the HTTP cache (LOAD_DEFAULT) or not (LOAD_NO_CACHE).
package io.flutter.plugins.webviewflutter;

import android.webkit.WebSettings;

public class WebViewHostApiImpl {
    private static boolean webCacheEnabled = true;

    public static void enableWebCache(boolean enabled) {
        webCacheEnabled = enabled;
    }

    public static int cacheMode() {
        return webCacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE;
    }
}
