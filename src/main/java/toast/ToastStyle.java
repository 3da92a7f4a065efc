package toast;

import android.content.Context;
import android.view.View;

/**
 * A toast's look: the view that carries its text and where that view stands on the screen.
 */
public interface ToastStyle<V extends View> {

    V createView(Context context);

    int getGravity();

    float getHorizontalMargin();

    float getVerticalMargin();

    int getXOffset();

    int getYOffset();
}
