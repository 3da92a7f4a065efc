/*
 * Makes a span of agreement text clickable: a click first forwards the clause name and URL to the
 * page's privacy-clause listener, then opens the clause's web dialog if it is not already on
 * screen. Drawing removes the underline and colors the text from the AuthCore page config.
 */
package app.oauth;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import rich.AuthCore;
import rich.AuthPageConfig;

public class ClauseClickSpan extends ClickableSpan {
    public final String clauseName;
    public final String clauseUrl;
    public final Context context;
    public final AuthPageConfig config;
    public final WebViewDialog dialog;

    public ClauseClickSpan(Context context, AuthPageConfig config, String clauseName, String clauseUrl, WebViewDialog dialog) {
        this.context = context;
        this.config = config;
        this.clauseName = clauseName;
        this.clauseUrl = clauseUrl;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        ViewUtils.notifyPrivacyClause(this.config, this.clauseName, this.clauseUrl);
        // A null dialog is allowed, and a dialog that is already showing is left alone, so
        // repeated taps only repeat the listener notification.
        if (dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);

        try {
            // The color comes from the current AuthCore page config, not from the config field,
            // and any exception while reading it falls back to a fixed color.
            AuthPageConfig config = AuthCore.getInstance(this.context).getPageConfig();
            paint.setColor(config.clauseColor);
        } catch (Exception e) {
            paint.setColor(-16007674);
        }

    }
}
