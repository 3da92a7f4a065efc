// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// the prompt registry: the sound and the text the SDK gives with each status.
package com.baidu.idl.face.platform;

import java.util.EnumMap;
import java.util.Map;

public final class b_2 {
    private static final Map<FaceStatusNewEnum, Integer> SOUNDS = new EnumMap<>(FaceStatusNewEnum.class);
    private static final Map<FaceStatusNewEnum, Integer> TIPS = new EnumMap<>(FaceStatusNewEnum.class);

    private b_2() {
    }

    /** Registers the raw sound resource played with a status. */
    public static void c(FaceStatusNewEnum status, int rawRes) {
        SOUNDS.put(status, rawRes);
    }

    /** Registers the string resource shown with a status. */
    public static void d(FaceStatusNewEnum status, int stringRes) {
        TIPS.put(status, stringRes);
    }
}
