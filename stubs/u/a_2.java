// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// a face found in a frame, by its box.
package u;

import android.graphics.Rect;

public class a_2 {
    public final Rect box;

    public a_2(Rect box) {
        this.box = box;
    }
}
