// Stand-in for the face-verify SDK's texts (v0.I18nUtil). The SDK may take texts and a language from
// its client config; this one has none, so texts are the app's resources in the device's language.
package v0;

import android.content.Context;

public final class I18nUtil {
    private I18nUtil() {
    }

    /** The device's language tag, e.g. "zh-CN". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    public static String getFaceString(Context context, int resId, String key) {
        return context.getString(resId);
    }

    public static String getWishString(Context context, int resId, String key) {
        return context.getString(resId);
    }

    /** No language is chosen apart from the device's, so nothing is changed. */
    public static void updateLanguage(Context context) {
    }
}
