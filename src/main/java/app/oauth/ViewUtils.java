/*
 * Static helpers for the auth page UI. They convert dp to pixels, build a title bar styled from
 * the AuthCore page config, and forward privacy-clause clicks to the listener set on the
 * controller's UI config. createTitleBar relies on dpToPx for its sizes and margins.
 */
package app.oauth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rich.AuthCore;
import rich.AuthPageConfig;
import rich.AuthPageController;

public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        // Negative values are returned unconverted, truncated to int. The same happens to any
        // value when the display density cannot be read.
        if (dp < 0.0F) {
            return (int)dp;
        } else {
            float scale = 0.0F;

            try {
                scale = context.getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                return (int)dp;
            }

            // The result is rounded to the nearest pixel: 49 dp at density 1.5 gives 73.5 + 0.5 =
            // 74 px.
            return (int)(dp * scale + 0.5F);
        }
    }

    public static RelativeLayout createTitleBar(Context context, View titleView, int barId, int closeButtonId, String title, View.OnClickListener onClickListener) {
        AuthPageConfig pageConfig = AuthCore.getInstance(context).getPageConfig();
        RelativeLayout titleBar = new RelativeLayout(context);
        // A custom title view makes the bar wrap its content. Without one, the bar is a fixed 49
        // dp high.
        int height = titleView != null ? -2 : dpToPx(context, 49.0F);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, height);
        p.addRule(10, -1);
        titleBar.setLayoutParams(p);
        titleBar.setId(barId);
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(-2, -2);
        p1.addRule(13, -1);
        textView.setLayoutParams(p1);
        textView.setTextColor(pageConfig.titleTextColor);
        textView.setTextSize(2, pageConfig.titleTextSize);
        textView.setText(title);
        textView.setId(3355443);
        // With a custom view, the title text goes inside that view when it is a ViewGroup, and no
        // close button is created, so onClickListener is not attached to anything.
        if (titleView != null) {
            titleBar.addView(titleView);
            if (titleView instanceof ViewGroup) {
                ((ViewGroup)titleView).addView(textView);
            } else {
                titleBar.addView(textView);
            }
        } else {
            titleBar.addView(textView);
            ImageButton closeButton = new ImageButton(context);
            // The close button's size comes from the config's back-button dp values, and it gets a
            // 12 dp left margin.
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(dpToPx(context, pageConfig.backButtonWidth), dpToPx(context, pageConfig.backButtonHeight));
            p2.addRule(9, -1);
            p2.addRule(15, -1);
            p2.setMargins(dpToPx(context, 12.0F), 0, 0, 0);
            closeButton.setLayoutParams(p2);
            closeButton.setId(closeButtonId);
            closeButton.setOnClickListener(onClickListener);
            closeButton.setBackgroundColor(0);
            titleBar.addView(closeButton);

            try {
                // Any exception while reading the bar color falls back to a fixed color.
                AuthPageConfig config = AuthCore.getInstance(context).getPageConfig();
                titleBar.setBackgroundColor(config.titleBarColor);
            } catch (Exception e) {
                titleBar.setBackgroundColor(-16742704);
            }

            // The icon is looked up at runtime by its drawable resource name.
            closeButton.setImageResource(SdkUtils.getDrawableId(context, "umcsdk_return_bg"));
        }

        return titleBar;
    }

    // Forwards a clause click to the listener registered on the UI config.
    public static void notifyPrivacyClause(AuthPageConfig config, String privacyName, String privacyUrl) {
        // A non-null clause listener must be an AuthPageController.ClauseListener, because it is
        // cast. The click listener receives the URL first, then the name.
        if (config.getClauseListener() != null) {
            AuthPageController listenerForward = ((AuthPageController.ClauseListener)config.getClauseListener()).getController();
            if (listenerForward.uiConfig != null && listenerForward.uiConfig.getPrivacyClauseClickListener() != null) {
                listenerForward.uiConfig.getPrivacyClauseClickListener().onPrivacyClauseClick(privacyUrl, privacyName);
            }
        }

    }
}
