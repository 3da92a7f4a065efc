// Stand-in for the face-verify SDK's licence check (v0.AuthRequestHelper). There is no licence server:
// the check always refuses.
package v0;

import android.content.Context;

import com.veldavan.face.network.APICallback;

public final class AuthRequestHelper {
    private AuthRequestHelper() {
    }

    /** Nothing is fetched ahead: there is no licence server. */
    public static void prepareAuth(Context context) {
    }

    public static void checkAuth(Context context, String key, String value, boolean retry, APICallback<String> callback) {
        callback.onError("Z1040", "licence refused: no licence server", null);
    }
}
