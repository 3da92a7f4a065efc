// Stand-in for the face-verify SDK's guide page view (com.veldavan.face.ui.widget.ToygerWebView): a
// WebView that reports to its handler: 920 page loaded (URL), 921 progress, 908 load error, and what
// the page posts through its "toyger" bridge (905 agree, 915 agree with voice, 906 close, 907 log).
package com.veldavan.face.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Turns page loads, progress, load errors and posts from the toyger bridge into Messages for the
 * handler set by setHandler. The bridge forwards only codes 905, 906, 907 and 915 and drops any
 * other code. Any event that comes while no handler is set is dropped.
 */
public class ToygerWebView extends WebView {
    private Handler handler;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ToygerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                send(920, 0, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                send(908, 0, error.getDescription());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                send(921, progress, null);
            }
        });
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void post(int what, String data) {
                if (what == 905 || what == 906 || what == 907 || what == 915) send(what, 0, data);
            }
        }, "toyger");
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, int arg1, Object obj) {
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, arg1, 0, obj));
    }
}
