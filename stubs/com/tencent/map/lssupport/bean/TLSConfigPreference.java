// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): the settings a sync
// manager is started with, kept as set.
package com.tencent.map.lssupport.bean;

public class TLSConfigPreference {
    private static android.content.Context globalContext;

    /** Keeps the application context that sync managers are later created against. */
    public static void initGlobal(android.content.Context context) {
        globalContext = context.getApplicationContext();
    }

    private String deviceId;
    private String accountId;
    private String key;
    private String secretKey;
    private String netConfigFileName;
    private boolean allTimeLocation;
    private boolean debuggable;

    public static TLSConfigPreference create() {
        return new TLSConfigPreference();
    }

    public TLSConfigPreference setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public TLSConfigPreference setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public TLSConfigPreference setKey(String key) {
        this.key = key;
        return this;
    }

    public TLSConfigPreference setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public TLSConfigPreference setNetConfigFileName(String netConfigFileName) {
        this.netConfigFileName = netConfigFileName;
        return this;
    }

    public TLSConfigPreference setAllTimeLocation(boolean allTimeLocation) {
        this.allTimeLocation = allTimeLocation;
        return this;
    }

    public TLSConfigPreference setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }
}
