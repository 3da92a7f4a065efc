/*
 * Measures round-trip delay by running the system ping command and reading its text output, then
 * reports the delay and a level from 1 to 6 through IDelayCallback on the main thread. checkDelay
 * pings a fixed host once on the calling thread and reports to the callback set by setCallback.
 * checkDelayTemp pings a given domain, or the fixed host, three times on a new thread and reports
 * to the callback passed in. No connection is reported as 10000 ms; total loss, no average line or
 * an exception is reported as 4000 ms.
 */
package cn.evdelin.service.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.evdelin.service.log.util.NetUtil;
import cn.evdelin.service.manager.SipContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetUtils {
    private static final String TAG = "NetUtils";
    /**
     * Seconds passed to ping's -w deadline, which bounds how long the process runs.
     */
    public static final int TIME_OUT = 4;

    /**
     * Levels by upper bound: up to 20 ms is 1, up to 50 is 2, up to 100 is 3, up to 200 is 4, up
     * to 5000 is 5 and anything above is 6; for example, 35 ms gives 2, 4000 gives 5 and 10000
     * gives 6.
     */
    private void fetchLevel(long delay) {
        // The callback is read when the posted task runs on the main thread, not when fetchLevel
        // is called.
        mHandler.post(() -> {
            if (mCallback != null) {
                if (delay <= 20) {
                    mCallback.onDelay(delay, 1);
                } else if (delay <= 50) {
                    mCallback.onDelay(delay, 2);
                } else if (delay <= 100) {
                    mCallback.onDelay(delay, 3);
                } else if (delay <= 200) {
                    mCallback.onDelay(delay, 4);
                } else if (delay <= 5000) {
                    mCallback.onDelay(delay, 5);
                } else {
                    mCallback.onDelay(delay, 6);
                }
            }
        });

    }
    /**
     * Same banding as fetchLevel, but for a callback passed in, so checkDelayTemp does not depend
     * on the shared field.
     */
    private void fetchLevelTemp(long delay,IDelayCallback callback) {
        mHandler.post(() -> {
            if (callback != null) {
                if (delay <= 20) {
                    callback.onDelay(delay, 1);
                } else if (delay <= 50) {
                    callback.onDelay(delay, 2);
                } else if (delay <= 100) {
                    callback.onDelay(delay, 3);
                } else if (delay <= 200) {
                    callback.onDelay(delay, 4);
                } else if (delay <= 5000) {
                    callback.onDelay(delay, 5);
                } else {
                    callback.onDelay(delay, 6);
                }
            }
        });

    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IDelayCallback mCallback;

    /**
     * Blocks the calling thread while ping runs, up to roughly TIME_OUT seconds.
     */
    public void checkDelay() {
        // Offline is reported as 10000 ms, which maps to level 6.
        if (!NetUtil.isConnected(SipContext.context)) {
            fetchLevel(10000);
            return;
        }
        Process p = null;
        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec("ping -c 1 -w " + TIME_OUT + " voice-host.example");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            boolean reported = false;
            String str = "";
            while ((str = reader.readLine()) != null) {
                Log.d(TAG, "checkDelay: str=" + str);
                if (str.contains("packet loss")) {
                    // The loss figure starts 10 characters after "received" (the word plus ", ").
                    // For "1 packets transmitted, 1 received, 0% packet loss", the substring up to
                    // and including "%" is "0%". A result of "100%" ends the check with 4000.
                    int i = str.indexOf("received");
                    int j = str.indexOf("%");
                    if (TextUtils.equals(str.substring(i + 10, j + 1), "100%")) {
                        Log.d(TAG, "checkDelay: 延迟:4000");
                        if (mCallback != null) {
                            fetchLevel(4000);
                        }
                        return;
                    }
                    Log.d(TAG, "checkDelay:丢包率:" + str.substring(i + 10, j + 1));

                }
                if (str.contains("avg")) {
                    // Searching for "/" from index 20 skips the slashes in the label. In "rtt
                    // min/avg/max/mdev = 12.345/23.456/30.000/1.000 ms" it finds the one after the
                    // min value, and the text up to the next "." is the whole part of avg, "23",
                    // which gives level 2.
                    int i = str.indexOf("/", 20);
                    int j = str.indexOf(".", i);
                    String delay = str.substring(i + 1, j);
                    Log.d(TAG, "checkDelay: 延迟:" + delay);
                    if (mCallback != null) {
                        // An empty or unparsable value is reported as 0 ms, which is level 1.
                        long newDelay = 0;
                        try {
                            if (!TextUtils.isEmpty(delay)) {
                                newDelay = Long.parseLong(delay);
                            }
                        } catch (Exception e) {
                        }
                        fetchLevel(newDelay);
                        reported = true;
                    }
                }
            }
            // If no line with avg was reported, the run counts as 4000 ms.
            if (!reported && mCallback != null) {
                fetchLevel(4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "checkDelay() called,e=" + (e.getMessage()));

            if (mCallback != null) {
                fetchLevel(4000);
            }
        } finally {
            // Also runs after the early return on total loss, so the reader is closed and the
            // process destroyed.
            release(p, reader);
        }


    }

    /**
     * Closes the ping's output and ends the process; either may be null when exec failed.
     */
    private static void release(Process p, BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        if (p != null) {
            p.destroy();
        }
    }

    /**
     * Same parsing as checkDelay, but it sends three pings and runs on a new thread, so it returns
     * at once.
     */
    public void checkDelayTemp(String domain,IDelayCallback callback) {
        new Thread(){
            @Override
            public void run() {
                super.run();

                if (!NetUtil.isConnected(SipContext.context)) {
                    fetchLevelTemp(10000,callback);
                    return;
                }
                // The leading space separates the host from the TIME_OUT value in the concatenated
                // command; an empty domain falls back to the fixed host.
                String url =TextUtils.isEmpty(domain)? " voice-host.example":" "+domain;
                Process p = null;
                BufferedReader reader = null;
                try {
                    p = Runtime.getRuntime().exec("ping -c 3 -w " + TIME_OUT + url);
                    reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

                    boolean reported = false;
                    String str = "";
                    while ((str = reader.readLine()) != null) {
                        Log.d(TAG, "checkDelay: str=" + str);
                        if (str.contains("packet loss")) {
                            int i = str.indexOf("received");
                            int j = str.indexOf("%");
                            if (TextUtils.equals(str.substring(i + 10, j + 1), "100%")) {
                                Log.d(TAG, "checkDelay: 延迟:4000");
                                if (callback != null) {
                                    fetchLevelTemp(4000,callback);
                                }
                                return;
                            }
                            Log.d(TAG, "checkDelay:丢包率:" + str.substring(i + 10, j + 1));

                        }
                        if (str.contains("avg")) {
                            int i = str.indexOf("/", 20);
                            int j = str.indexOf(".", i);
                            String delay = str.substring(i + 1, j);
                            Log.d(TAG, "checkDelay: 延迟:" + delay);
                            if (callback != null) {
                                long newDelay = 0;
                                try {
                                    if (!TextUtils.isEmpty(delay)) {
                                        newDelay = Long.parseLong(delay);
                                    }
                                } catch (Exception e) {
                                }
                                fetchLevelTemp(newDelay,callback);
                                reported = true;
                            }
                        }
                    }
                    if (!reported && callback != null) {
                        fetchLevelTemp(4000,callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "checkDelay() called,e=" + (e.getMessage()));

                    if (callback != null) {
                        fetchLevelTemp(4000,callback);
                    }
                } finally {
                    release(p, reader);
                }
            }


        }.start();


    }

    /**
     * Used only by checkDelay; checkDelayTemp takes its callback as an argument.
     */
    public void setCallback(IDelayCallback callback) {
        mCallback = callback;
    }
}
