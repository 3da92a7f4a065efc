/*
 * Turns the JSON returned by the init request into an AuthCallbacks object and reports it.
 * onSuccess reads status, msg and the info array of app entries. On status "0" it passes the
 * result first to the InitResponseHandler and then to the InitResultCallback. Any other status, or
 * a null response, goes only to initFailure.
 */
package rich;

import android.text.TextUtils;

import com.rich.oauth.callback.InitResultCallback;
import com.rich.oauth.util.JsonBuildUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rich.ResponseHolder.SuccessListener;

/**
 * 解析Init返回结果的工具
 */

public class InitResultParser implements SuccessListener {

    public final InitResponseHandler handler;
    public final InitResultCallback callback;

    public InitResultParser(InitResponseHandler handler, InitResultCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        // A null response is reported with the local code 55557.
        JSONObject object = (JSONObject) data;
        if (object == null) {
            callback.initFailure(JsonBuildUtil.getJsonString(55557,
                    "初始化接口obj为null"));
        } else {
            AuthCallbacks getAppInfo = new AuthCallbacks();
            getAppInfo.status = object.optString("status");
            getAppInfo.msg = object.optString("msg");

            JSONArray info = object.optJSONArray("info");
            ArrayList<AuthCallbacks.AppInfo> infoArray = new ArrayList<>();
            getAppInfo.apps = infoArray;
            // A missing info array leaves apps as an empty list rather than null.
            if (info != null) {
                for (int i = 0; i < info.length(); i++) {
                    AuthCallbacks.AppInfo getInfo = new AuthCallbacks.AppInfo();
                    JSONObject jsonObject = info.optJSONObject(i);
                    getInfo.appId = jsonObject.optString("appId");
                    getInfo.appSecret = jsonObject.optString("appSecret");
                    getInfo.serviceType = jsonObject.optInt("serviceType");
                    getInfo.rsaKey = jsonObject.optString("rsaKey");
                    infoArray.add(getInfo);
                }
            }

            if ("0".equals(getAppInfo.status)) {
                handler.handleResult(getAppInfo);
                callback.initResultSuccess(getAppInfo);
            } else {
                // A non-empty status becomes the failure code; for example, status "12" with msg
                // "x" reports code 12 and desc "x". An empty status falls back to 50016.
                String status = object.optString("status");
                if (!TextUtils.isEmpty(status)) {
                        callback.initFailure(JsonBuildUtil.getJsonString(Integer.parseInt(object.optString("status")), object.optString("msg")));
                } else {
                        callback.initFailure(JsonBuildUtil.getJsonString(50016, object.optString("msg")));
                }
            }
        }
    }
}
