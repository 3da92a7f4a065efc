// Stand-in for the Tencent NavX navigation SDK (not served): what speaks the navigator's prompts.
package com.tencent.navix.api.tts;

import com.tencent.navix.api.model.NavTTSInfo;

public interface NavigatorTTSPlayer {
    boolean broadcast(NavTTSInfo info);

    void setMuted(boolean mute);
}
