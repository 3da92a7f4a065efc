// Stand-in for the Tencent NavX TTS (not served): a voice-prompt player.
package com.tencent.navix.tts.api;

public interface TTSPlayer {
    void play(String text, int priority);

    void stop();

    boolean isPlaying();

    void setVolume(float volume);

    void addTTSPlayListener(TTSPlayListener listener);

    void removeTTSPlayListener(TTSPlayListener listener);
}
