// Stand-in for the Tencent NavX TTS (not served): hears a text start and end.
package com.tencent.navix.tts.api;

public interface TTSPlayListener {
    void onBegin(int id, String text);

    void onEnd(int id, String text, boolean success);
}
