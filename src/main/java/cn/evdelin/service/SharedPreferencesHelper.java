/*
 * Keeps the service's settings in one private SharedPreferences file named "sipservice_prefs",
 * reached through a lazily built process-wide instance. Each setting pairs a key constant with a
 * getter and a setter. The getter supplies a default when the key is absent. The setter writes
 * through apply, so the disk write is asynchronous but a read right after sees the new value.
 * Codec priorities are stored as a single Gson JSON string. The first getInstance call
 * dereferences SipContext.context, so that must be set before any setting is read or written.
 */
package cn.evdelin.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cn.evdelin.service.manager.SipContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPreferencesHelper {

    /**
     * Suppresses the lint warning about keeping this instance, which holds context-derived
     * preferences, in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static SharedPreferencesHelper INSTANCE;
    private final Gson gson;
    private static final String TAG = "SharedPrHelper";
    private final SharedPreferences sharedPreferences;
    private SharedPreferencesHelper() {
        // MODE_PRIVATE keeps the file to this app, and every key in this class lives in this one
        // file.
        sharedPreferences = SipContext.context.getSharedPreferences("sipservice_prefs", Context.MODE_PRIVATE);
        gson = new Gson();
    }
    /**
     * Double-checked: the outer test skips the lock once the instance exists, and the inner test
     * stops two threads that both saw null from each building one.
     */
    public static SharedPreferencesHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SharedPreferencesHelper();
                }
            }
        }
        return INSTANCE;
    }

    private final String PREFS_KEY_CODEC_PRIORITIES = "priorities_codec";
    /**
     * Serializes the whole list as JSON, replacing whatever list was stored before.
     */
    void persistConfiguredCodecPriorities(ArrayList<CodecPriority> codecPriorities) {
        this.sharedPreferences.edit().putString(PREFS_KEY_CODEC_PRIORITIES, gson.toJson(codecPriorities)).apply();
    }
    /**
     * Returns null, not an empty list, when nothing was stored, so callers must check for null.
     * The anonymous TypeToken keeps the ArrayList<CodecPriority> element type that erasure would
     * drop, letting Gson build CodecPriority objects rather than generic maps.
     */
    ArrayList<CodecPriority> retrieveConfiguredCodecPriorities() {
        String codecPrioritiesInJson = this.sharedPreferences.getString(PREFS_KEY_CODEC_PRIORITIES, "");
        ArrayList<CodecPriority> codecPriorities = null;
        if (!codecPrioritiesInJson.isEmpty()) {
            Type listOfCodecPriorities = new TypeToken<ArrayList<CodecPriority>>() {}.getType();
            codecPriorities = gson.fromJson(codecPrioritiesInJson, listOfCodecPriorities);
        }
        return codecPriorities;
    }

    private final String PREFS_KEY_DND = "dnd_pref";
    boolean isDND() {
        return this.sharedPreferences.getBoolean(PREFS_KEY_DND, false);
    }
    void setDND(boolean value) {
        this.sharedPreferences.edit().putBoolean(PREFS_KEY_DND, value).apply();
    }

    private final String PREFS_KEY_XF_WH_LOG_URL = "xf_wh_log_url";
    /**
     * Empty string, not null, when no URL has been saved.
     */
    public String fetchXFWHLogUrl() {
        return this.sharedPreferences.getString(PREFS_KEY_XF_WH_LOG_URL, "");
    }

    public void saveXFWHLogUrl(String codec) {
        this.sharedPreferences.edit().putString(PREFS_KEY_XF_WH_LOG_URL, codec).apply();
    }

    private final String PREFS_KEY_SEND_LOG = "send_log";
    public boolean getSendLog() {
        return this.sharedPreferences.getBoolean(PREFS_KEY_SEND_LOG, false);
    }

    public void setSendLog(boolean codec) {
        this.sharedPreferences.edit().putBoolean(PREFS_KEY_SEND_LOG, codec).apply();
    }



    private final String PREFS_KEY_UPDATE_CODEC = "update_codec";
    /**
     * Unlike fetchUserCodec, which defaults to an empty string, this returns null when unset.
     */
    public String getUpdateCodeC() {
        return this.sharedPreferences.getString(PREFS_KEY_UPDATE_CODEC, null);
    }

    public void setUpdateCodeC(String codec) {
        this.sharedPreferences.edit().putString(PREFS_KEY_UPDATE_CODEC, codec).apply();
    }


    private final String PREFS_KEY_UPDATE_TRANSPORT_TYPE = "update_transport_type";
    public String getTransportType() {
        return this.sharedPreferences.getString(PREFS_KEY_UPDATE_TRANSPORT_TYPE, null);
    }

    public void setTransportType(String codec) {
        this.sharedPreferences.edit().putString(PREFS_KEY_UPDATE_TRANSPORT_TYPE, codec).apply();
    }

    private final String PREFS_KEY_UPDATE_STUN_IP = "update_stun_ip";
    public String getStunService() {
        // Never null: when nothing is saved it falls back to the fixed address, and saving null
        // removes the key, which brings that default back.
        return this.sharedPreferences.getString(PREFS_KEY_UPDATE_STUN_IP, "203.0.113.10");
    }

    public void setStunService(String stunIp) {
        this.sharedPreferences.edit().putString(PREFS_KEY_UPDATE_STUN_IP, stunIp).apply();
    }

    private final String PREFS_KEY_UPDATE_ICE_IP = "update_ice_ip";
    public String getICEStunService() {
        return this.sharedPreferences.getString(PREFS_KEY_UPDATE_ICE_IP, null);
    }

    public void setICEStunService(String stun) {
        this.sharedPreferences.edit().putString(PREFS_KEY_UPDATE_ICE_IP, stun).apply();
    }

    private final String PREFS_KEY_OPEN_STUN = "open_stun";
    /**
     * Both the STUN and ICE switches default to off until a value is saved.
     */
    public boolean getStunEnable() {
        return this.sharedPreferences.getBoolean(PREFS_KEY_OPEN_STUN, false);
    }

    public void setStunEnable(boolean enable) {
        this.sharedPreferences.edit().putBoolean(PREFS_KEY_OPEN_STUN, enable).apply();
    }

    private final String PREFS_KEY_OPEN_ICE = "open_ice";
    public boolean getIceEnable() {
        return this.sharedPreferences.getBoolean(PREFS_KEY_OPEN_ICE, false);
    }

    public void setIceEnable(boolean enable) {
        this.sharedPreferences.edit().putBoolean(PREFS_KEY_OPEN_ICE, enable).apply();
    }

    private final String PREFS_KEY_USER_OPEN_TCP = "user_open_tcp";
    public boolean getUserTcp() {
        return this.sharedPreferences.getBoolean(PREFS_KEY_USER_OPEN_TCP, false);
    }

    public void setUserTcp(boolean enable) {
        this.sharedPreferences.edit().putBoolean(PREFS_KEY_USER_OPEN_TCP, enable).apply();
    }

    private final String PREFS_KEY_UPDATE_AGENTLIST = "update_agentlist";
    /**
     * Stored under the key "update_agentlist", which is where code reading the raw preferences
     * must look.
     */
    public String getAddressUpdate() {
        return this.sharedPreferences.getString(PREFS_KEY_UPDATE_AGENTLIST, null);
    }

    public void setAddressUpdate(String addressUpdate) {
        this.sharedPreferences.edit().putString(PREFS_KEY_UPDATE_AGENTLIST, addressUpdate).apply();
    }

    private final String PREFS_KEY_LOG_UPLOAD = "log_upload";
    public boolean getLogUpload() {
        return this.sharedPreferences.getBoolean(PREFS_KEY_LOG_UPLOAD, false);
    }

    public void setLogUpload(boolean logUpload) {
        this.sharedPreferences.edit().putBoolean(PREFS_KEY_LOG_UPLOAD, logUpload).apply();
    }

    private final String PREFS_KEY_USER_AGENT = "user_agent";
    public String getUserAgent() {
        return this.sharedPreferences.getString(PREFS_KEY_USER_AGENT, null);
    }

    public void setUserAgent(String userAgent) {
        this.sharedPreferences.edit().putString(PREFS_KEY_USER_AGENT, userAgent).apply();
    }

    private final String PREFS_KEY_DEVICE_ID = "device_id";
    private final String PREFS_NET_COST_TIME = "cost_time";
    private final String PREFS_PHONE_IP = "phone_ip";
    /**
     * null until savePhoneIp stores a value.
     */
    public String fetchPhoneIp() {
        return this.sharedPreferences.getString(PREFS_PHONE_IP, null);
    }

    public void savePhoneIp(String phoneIp) {
        this.sharedPreferences.edit().putString(PREFS_PHONE_IP, phoneIp).apply();
    }

    private final String PREFS_USER_CODEC = "user_codec";
    public String fetchUserCodec() {
        return this.sharedPreferences.getString(PREFS_USER_CODEC, "");
    }

    public void saveUserCodec(String codec) {
        this.sharedPreferences.edit().putString(PREFS_USER_CODEC, codec).apply();
    }

    private final String PREFS_USER_TRANSPORT_TYPE = "user_transport_type";
    public String fetchUserTransportType() {
        return this.sharedPreferences.getString(PREFS_USER_TRANSPORT_TYPE, "");
    }

    public void saveUserTransportType(String type) {
        this.sharedPreferences.edit().putString(PREFS_USER_TRANSPORT_TYPE, type).apply();
    }

    private final String PREFS_USER_ICE = "user_user_ice";
    /**
     * Returns -1 when never saved, and callers cannot tell that apart from a stored -1.
     */
    public int fetchUserICE() {
        return this.sharedPreferences.getInt(PREFS_USER_ICE, -1);
    }

    public void saveUserICE(int ice) {
        this.sharedPreferences.edit().putInt(PREFS_USER_ICE, ice).apply();
    }

    private final String PREFS_MERGE_SIP_ID = "merge_sip_id";
    public String getMergeSipId() {
        // Empty string when no id has been saved.
        return this.sharedPreferences.getString(PREFS_MERGE_SIP_ID, "");
    }

    public void setMergeSipId(String sipId) {
        this.sharedPreferences.edit().putString(PREFS_MERGE_SIP_ID, sipId).apply();
    }
}
