package toast;

import android.app.Application;

/**
 * How ToastUtils' texts are shown: it hands over the application, then the current style, then each
 * text to show or the order to cancel.
 */
public interface ToastStrategy {

    void bindApplication(Application application);

    /** The style that builds the view of every following toast. */
    void bindStyle(ToastStyle<?> style);

    void showToast(CharSequence text);

    void cancelToast();
}
