/*
 * Obtains a risk token from the DXRisk SDK on a background AsyncTask, keeps it in memory and in
 * shared preferences, and hands it to synchronous callers or to waiting callbacks. Both init
 * methods set the static host and environment before calling getToken, and no fetch starts until
 * environment is set. getToken loads the saved value if the field is empty, then
 * fetchTokenIfNeeded starts at most one TokenFetchTask. The task's result reaches saveToken on the
 * main thread, which stores a non-empty token and answers the pending callback.
 */
package com.t3.nordeza;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dx.mobile.risk.DXRisk;
import com.dx.mobile.risk.RiskSdk;
import com.melberen.common.ApplicationKt;
import com.melberen.common.model.EnvironmentType;
import com.melberen.common.utils.AppExtKt;
import com.melberen.common.utils.PreferenceUtil;

import callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class NordeZaManager {

    public static final NordeZaManager INSTANCE = new NordeZaManager();
    private volatile String token = "";
    /**
     * Set only when a fetch in this process returns a non-empty token; a value loaded from
     * preferences leaves it false, so one fresh fetch still runs.
     */
    private boolean tokenSaved = false;

    private ResultCallback<String> callback;

    /**
     * Static, so at most one fetch runs at a time; a fetch that is still running is never
     * replaced.
     */
    private static AsyncTask<Void, Void, String> fetchTask;

    private static String host = "";
    private static EnvironmentNordeZa environment;

    private NordeZaManager() {
        DXRisk.setup(ApplicationKt.appContext());
        RiskSdk.setupInstance(ApplicationKt.appContext())
                .setAllowPrivacyList(0L);
    }

    private static final String PREF_KEY_TOKEN = "disk.token";

    private void fetchTokenIfNeeded() {
        // A token read from preferences still triggers a fetch while tokenSaved is false.
        if (environment != null && (TextUtils.isEmpty(token) || !tokenSaved)) {
            if (fetchTask == null || fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
                // 没有任务或异步任务已经结束时，重新执行任务
                fetchTask = new TokenFetchTask();
                fetchTask.execute();
                return;
            }
        }

        // If no new task starts and no fetch is still running (no environment yet, or a fetched
        // token already held), a pending callback gets null at once and is dropped. A running
        // fetch answers it when it returns.
        if (this.callback != null
                && (fetchTask == null || fetchTask.getStatus() == AsyncTask.Status.FINISHED)) {
            this.callback.onResult(null);
            this.callback = null;
        }
    }



    /**
     * An empty result is neither stored nor allowed to replace the current token, yet the pending
     * callback still receives that empty string.
     */
    private void saveToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            this.tokenSaved = true;
            this.token = token;
            PreferenceUtil.getPreferences("preference.system")
                    .edit()
                    .putString(PREF_KEY_TOKEN, token)
                    .apply();
        }
        if (this.callback != null) {
            this.callback.onResult(token);
            this.callback = null;
        }
    }


    /**
     * Returns right away with whatever is held, possibly an empty string or the saved value; a
     * newly fetched token only shows up on a later call or through a callback.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceUtil.getPreferences("preference.system")
                    .getString(PREF_KEY_TOKEN, "");
        }
        fetchTokenIfNeeded();
        return token;
    }

    public void getTokenAsync(ResultCallback<String> callback) {
        // An earlier pending callback is kept and answered together with the new one. The new
        // one is stored after getToken, so the null path in fetchTokenIfNeeded cannot answer it.
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            callback.onResult(token);
        } else if (this.callback == null) {
            this.callback = callback;
        } else {
            final ResultCallback<String> earlier = this.callback;
            final ResultCallback<String> later = callback;
            this.callback = new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    earlier.onResult(result);
                    later.onResult(result);
                }
            };
        }
    }

    public void initWithHost(String host) {
        NordeZaManager.host = host;
        environment = EnvironmentNordeZa.Companion.fromEnvironment(AppExtKt.getEnvironmentType());
        getToken();
    }


    public void initWithEnvironment(String host, EnvironmentType environmentType) {
        NordeZaManager.host = host;
        environment = EnvironmentNordeZa.Companion.fromEnvironment(environmentType);
        getToken();
    }

    private static class TokenFetchTask extends AsyncTask<Void, Void, String> {

        private static final int MAX_TOKEN_LENGTH = 100;

        /**
         * The SDK options go in the map and host is passed separately. A failure, or a token
         * longer than 100 characters (for example 101), becomes "", which saveToken treats as no
         * token.
         */
        private String requestToken() {
            Map<String, String> riskmap = new HashMap<>(16);
            riskmap.put(DXRisk.KEY_URL, environment.getBaseUrl());
            riskmap.put(DXRisk.KEY_BACKUP, DXRisk.VALUE_ENABLE_BACKUP);
            riskmap.put(DXRisk.KEY_DELAY_MS_TIME, "2000");
            try {
                String e = DXRisk.getToken(host, riskmap);
                // A null result throws on length() inside the try, so it is caught and also turns
                // into "".
                return e.length() <= MAX_TOKEN_LENGTH ? e : "";
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return requestToken();
        }

        @Override
        protected void onPostExecute(String token) {
            // Runs on the main thread after doInBackground, so saveToken and the callbacks it
            // calls run there too.
            INSTANCE.saveToken(token);
        }
    }

}
