/*
 * Keeps one risk token from DXRisk for the whole app, fetched on a background AsyncTask and held
 * in memory and in the "preference.system" preferences. init or initWithEnvironment must run
 * first: it sets the static appKey and environment, and no fetch starts while environment is null.
 * getToken returns whatever token is known right now and may start a fetch. fetchToken answers its
 * callback at once from that value, or holds it until onPostExecute passes the fetch result to
 * onTokenReceived. Only one fetch runs at a time, tracked by the static fetchTask.
 */
package com.app.nordeza;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dx.mobile.risk.DXRisk;
import com.melberen.common.ApplicationKt;
import com.melberen.common.model.EnvironmentType;
import com.melberen.common.utils.AppExtKt;
import com.melberen.common.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import callback.ResultCallback;

public class NordeZaManager {
    private static final String TOKEN_KEY = "disk.token";
    /**
     * Null until the first fetch; requestToken starts a new task only when this is null or
     * FINISHED, so a PENDING or RUNNING task blocks a second one.
     */
    private static AsyncTask<Void ,Void,String> fetchTask;
    public static final NordeZaManager INSTANCE = new NordeZaManager();
    /**
     * At most one callback waits here; it is answered by the next fetch result, or with null by
     * requestToken when no fetch could start.
     */
    private ResultCallback<String> pendingCallback;
    /**
     * Callbacks pushed aside by a newer fetchToken call; all of them get the next fetch result.
     */
    private final List<ResultCallback<String>> waitingCallbacks = new ArrayList<>();
    private volatile String token = "";
    /**
     * Only a non-empty fetch result sets this, and nothing resets it. A token restored from
     * preferences leaves it false, so the first getToken still starts a fresh fetch.
     */
    private boolean tokenValid = false;
    private static String appKey = "";
    private static EnvironmentNordeZa environment;

    /**
     * Runs once, when INSTANCE is built on first use of the class, so the application context must
     * already exist by then.
     */
    private NordeZaManager() {
        DXRisk.setup(ApplicationKt.appContext());
    }

    private static class TokenFetchTask extends AsyncTask<Void, Void, String> {
        /**
         * A result of 101 characters is thrown away and the fetch reports an empty string.
         */
        private static final int MAX_TOKEN_LENGTH = 100;

        /**
         * environment is non-null here because requestToken starts a task only after checking it.
         * Any exception, including a null rawToken failing at length(), gives an empty string.
         */
        private String fetchRiskToken() {
            String safeToken = "";
            HashMap<String, String> options = new HashMap<>(16);
            options.put("KEY_URL", environment.getBaseUrl());
            options.put("KEY_BACKUP", "VALUE_ENABLE_BACKUP");
            options.put("KEY_DELAY_MS_TIME", "2000");
            try {
                String rawToken = DXRisk.getToken(appKey, options);
                if (rawToken.length() <= MAX_TOKEN_LENGTH) {
                    safeToken = rawToken;
                }
            } catch (Exception e) {
                // 获取失败时返回空字符串
            }
            return safeToken;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchRiskToken();
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so token updates and all callbacks happen
            // there.
            NordeZaManager.INSTANCE.onTokenReceived(result);
        }
    }

    private void requestToken() {
        // 仅在环境已设置且 token 为空或不再有效时进行网络请求
        if (environment != null && (TextUtils.isEmpty(token) || !tokenValid)) {
            // Only one fetch runs at a time. While one is pending or running, the call falls
            // through and that fetch answers the waiting callbacks.
            if (fetchTask == null || fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
                fetchTask = new TokenFetchTask();
                fetchTask.execute();
                return;
            }
        }
        // 未发起新请求时，以空结果通知等待中的回调
        if (this.pendingCallback != null
                && (fetchTask == null || fetchTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // Callers can get null here when no fetch could start, but an empty string when a
            // fetch ran and failed.
            this.pendingCallback.onResult(null);
            this.pendingCallback = null;
        }
    }

    /**
     * An empty result leaves token and tokenValid unchanged but is still passed to every callback.
     */
    private void onTokenReceived(String newToken) {
        if (!TextUtils.isEmpty(newToken)) {
            tokenValid = true;
            token = newToken;
            PreferenceUtil.getPreferences("preference.system").edit().putString(TOKEN_KEY, newToken).apply();
        }
        // 回调通知结果
        if (pendingCallback != null) {
            pendingCallback.onResult(newToken);
            pendingCallback = null;
        }
        // Copying and clearing before the loop lets a callback call fetchToken again without
        // changing the list being walked; anything added then waits for the next result.
        List<ResultCallback<String>> waiting = new ArrayList<>(waitingCallbacks);
        waitingCallbacks.clear();
        for (ResultCallback<String> waitingCallback : waiting) {
            waitingCallback.onResult(newToken);
        }
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            // 先尝试从缓存中恢复 token
            token = PreferenceUtil.getPreferences("preference.system").getString(TOKEN_KEY, "");
        }
        // 按需在后台刷新 token
        requestToken();
        // This is the value known before any fetch started here; a fresh token only reaches
        // callers through fetchToken callbacks.
        return token;
    }

    public void fetchToken(ResultCallback<String> callback) {
        // A callback left from an earlier call is kept aside and answered with the result. It is
        // cleared before getToken so requestToken cannot answer it with null. The new callback is
        // stored only after getToken, so a fetch started there can still reach it.
        ResultCallback<String> earlier = this.pendingCallback;
        this.pendingCallback = null;
        // Example: A is pending while a fetch runs, then fetchToken(B) is called. getToken returns
        // "", A moves to waitingCallbacks and B becomes pending. When the result arrives, B gets
        // it first and then A.
        String cached = getToken();
        if (!TextUtils.isEmpty(cached)) {
            if (earlier != null) {
                earlier.onResult(cached);
            }
            callback.onResult(cached);
        } else {
            if (earlier != null) {
                waitingCallbacks.add(earlier);
            }
            this.pendingCallback = callback;
        }
    }

    // 默认使用当前配置的环境初始化
    public void init(String key) {
        // The static fields are set before getToken so the fetch it may start uses this key and
        // environment.
        appKey = key;
        environment = EnvironmentNordeZa.Companion.fromEnvironmentType(AppExtKt.getEnvironmentType());
    getToken();
    }

    // 使用指定环境初始化
    public void initWithEnvironment(String key, EnvironmentType type) {
        appKey = key;
        environment = EnvironmentNordeZa.Companion.fromEnvironmentType(type);
        getToken();
    }
}
