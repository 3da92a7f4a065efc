/*
 * Static methods that each take a T3NaviView.OnSettingListener and, for some, a setting value; as
 * shown, every body is empty, so calls change neither the listener nor any state.
 */
package com.briletia.driver.map.navi;

/**
 * Final and without fields, so it is used only through its static methods and keeps no state
 * between calls.
 */
public final class SettingsWriter  {
    public static void setVolumeLevel(T3NaviView.OnSettingListener listener, int state) {

    }

    public static void setMuteEnabled(T3NaviView.OnSettingListener listener, boolean isEnabled) {

    }

    public static void reset(T3NaviView.OnSettingListener listener) {

    }

    public static void setNightModeEnabled(T3NaviView.OnSettingListener listener, boolean isEnabled) {

    }

    public static void refresh(T3NaviView.OnSettingListener listener) {

    }

    public static void release(T3NaviView.OnSettingListener listener) {

    }

    public static void setSpeedMode(T3NaviView.OnSettingListener listener, int componentValue) {
    }
}
