/*
 * Exchanges a token through a backend call. It builds a parameter set and signs it with a digest
 * over the sorted parameters and appId. It then queues a JSON request with a retry policy on the
 * shared RichAuth request queue and reports to the TokenResultCallback, giving failures as JSON
 * strings from JsonBuildUtil.
 */
package rich;

import app.oauth.LayoutSpec;

import com.rich.oauth.callback.TokenResultCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.MD5Utils;
import com.rich.oauth.util.TimeUtil;

import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后端接口的token请求类，用于token换取
 */
public class TokenFetcher {

    public void requestToken(final String appId, String string, String taskId, final String randomCode,
                             final TokenResultCallback callback) {
        // Without a callback no result could be reported, so no request is sent.
        if (null == callback) {
            return;
        }
        String time = TimeUtil.getTime();
        Random rand = new Random();
        // Each half is 10000 plus nextInt(89999), so 10000 to 99998, and joining two gives ten
        // digits. The value goes only into the URL and is not signed.
        String random = String.valueOf(10000 + rand.nextInt(89999)) + String.valueOf(10000 + rand.nextInt(89999));
        // Iterating a TreeMap yields keys in sorted order, so the digest input does not depend on
        // insertion order.
        final TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("appId", appId);
        treeMap.put("systemType", "2");
        treeMap.put("timeStamp", time);
        treeMap.put("serviceType", randomCode);
        treeMap.put("taskId", taskId);
        treeMap.put("param", string);
        // The signature covers the six entries above, and the JSON body repeats the same values.
        String sign = MD5Utils.getDigest(treeMap, appId, "utf-8");
        JSONObject params = new JSONObject();
        try {
            params.put("appId", appId);
            params.put("systemType", 2);
            params.put("timeStamp", time);
            params.put("serviceType", randomCode);
            params.put("taskId", taskId);
            params.put("param", string);
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://nvs.im.tencent.cn/v5/rapidauth/querytoken?sdkappid=" + appId + "&random=" + random;
        Request2 JsonRequest = new JsonRequest(url, params, new ResponseHolder.SuccessListener() {

            @Override
            public void onSuccess(Object data) {
                int status;
                String msg;
                JSONObject jsonObject = (JSONObject) data;
                if (null == jsonObject) {
                    callback.getTokenFailure(JsonBuildUtil.getJsonString(55556, "token换取token返回的json为null"));
                    return;
                }
                // optInt returns 0 when status is missing, so such a reply counts as success, and
                // a missing token arrives as an empty string.
                status = jsonObject.optInt("status");
                msg = jsonObject.optString("msg");
                String token = jsonObject.optString("token");
                if (status == 0) {
                    callback.getTokenSuccess(token);
                } else {
                    callback.getTokenFailure(JsonBuildUtil.getJsonString(status, msg));
                }

            }
        }, new ResponseHolder.ErrorListener() {
            @Override
            public void onError(RequestError e) {
                NetworkResponse networkResponse = e.networkResponse;
                if (null == networkResponse) {
                    callback.getTokenFailure(JsonBuildUtil.getJsonString(81010, "无网络，token换取失败，请打开网络，并稍后进行登录"));
                    return;
                }
                byte[] networkResponseData = networkResponse.body;
                // The body is decoded with the platform default charset.
                String jsonStr = new String(networkResponseData);
                try {
                    // A parsable error body passes the server's status and msg through, while an
                    // unparsable one gets a fixed message.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    callback.getTokenFailure(JsonBuildUtil.getJsonString(status, msg));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    callback.getTokenFailure(JsonBuildUtil.getJsonString(55556, "token换取失败，返回的json无法解析"));
                }

            }
        });
        JsonRequest.retryPolicy = new LayoutSpec(10 * 1000, 1, 1f);
        RequestQueue requestQueue = RichAuth.getInstance().getRequestQueue();
        requestQueue.add(JsonRequest);
    }
}
