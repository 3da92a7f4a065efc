/*
 * Holds SDK-wide settings: a lazily created singleton with a mode defaulting to 1 and an optional
 * listener.
 */
package rich;

/**
 * SDK设置控制中心
 */
public class SdkSettings {

    public static SdkSettings instance;

    public static SdkSettings getInstance() {
        if (instance == null) {
            synchronized (SdkSettings.class) {
                if (instance == null) {
                    instance = new SdkSettings();
                }
            }
        }
        return instance;
    }


    public int mode = 1;

    public interface SettingsListener {

    }

    public SettingsListener listener;

}
