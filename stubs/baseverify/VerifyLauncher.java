// Stand-in for the face-verify SDK's flow starter (baseverify.VerifyLauncher). The face capture and
// document reading run on the SDK's native engine and NFC screens, which are not here: they do not start.
package baseverify;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.network.APICallback;

import java.util.HashMap;
import java.util.Map;

public final class VerifyLauncher {
    private VerifyLauncher() {
    }

    /** The init request: the zimId, the meta info and, under "callback", the callback for its answer. */
    public static Map<String, Object> buildInitParams(String zimId, String metaInfo, final NetInitCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("zimId", zimId);
        data.put("metaInfo", metaInfo);
        data.put("callback", new APICallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject answer = JSON.parseObject(response);
                callback.onSuccess(answer.getString("protocol"), answer.getString("extParams"), answer.getString("wishProtocol"));
            }

            @Override
            public void onError(String code, String message, String response) {
                if (response == null) {
                    callback.onError(code, message);
                } else {
                    callback.onServerError(code, message);
                }
            }
        });
        return data;
    }

    /** True when the face capture started; it never does here. */
    public static boolean startFaceVerify(Context context, Map<String, Object> extParams) {
        Log.w("FaceVerify", "no face capture engine");
        return false;
    }

    public static boolean startDocVerify(Context context, Map<String, Object> extParams) {
        Log.w("FaceVerify", "no document reader");
        return false;
    }
}
