// Stand-in for the face-verify SDK's device helper (v0.DeviceUtil).
package v0;

import android.content.Context;
import android.media.AudioManager;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The spoken guide ("suitable" mode) is off when media sound is muted: it could not be heard. */
    public static boolean isSuitableDisabled(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null || audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
