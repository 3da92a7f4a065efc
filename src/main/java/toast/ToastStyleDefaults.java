package toast;

import android.view.Gravity;

/**
 * Where a toast stands unless its style says otherwise: centred, with no margin or offset.
 */
public final class ToastStyleDefaults {

    private ToastStyleDefaults() {
    }

    public static int getGravity(ToastStyle<?> style) {
        return Gravity.CENTER;
    }

    public static float getHorizontalMargin(ToastStyle<?> style) {
        return 0;
    }

    public static float getVerticalMargin(ToastStyle<?> style) {
        return 0;
    }

    public static int getXOffset(ToastStyle<?> style) {
        return 0;
    }

    public static int getYOffset(ToastStyle<?> style) {
        return 0;
    }
}
