// Stand-in for the Tencent NavX TTS (not served): a player with no voice (a device). A text plays
// for 100 ms a character on the main thread; a new text or stop() ends the current one unfinished.
package com.tencent.navix.tts;

import android.os.Handler;
import android.os.Looper;
import com.tencent.navix.tts.api.TTSPlayListener;
import com.tencent.navix.tts.api.TTSPlayer;
import java.util.ArrayList;
import java.util.List;

public class DefaultTTSPlayer implements TTSPlayer {
    private static final long MILLIS_PER_CHAR = 100;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TTSPlayListener> listeners = new ArrayList<>();
    private int nextId;
    private int playingId = -1;
    private String playingText;
    private float volume = 1f;

    @Override
    public void play(String text, int priority) {
        stop();
        int id = nextId++;
        playingId = id;
        playingText = text;
        for (TTSPlayListener listener : new ArrayList<>(listeners)) {
            listener.onBegin(id, text);
        }
        main.postDelayed(() -> end(id, true), MILLIS_PER_CHAR * text.length());
    }

    private void end(int id, boolean success) {
        if (playingId != id) {
            return;
        }
        String text = playingText;
        playingId = -1;
        playingText = null;
        for (TTSPlayListener listener : new ArrayList<>(listeners)) {
            listener.onEnd(id, text, success);
        }
    }

    @Override
    public void stop() {
        if (playingId >= 0) {
            end(playingId, false);
        }
    }

    @Override
    public boolean isPlaying() {
        return playingId >= 0;
    }

    /**
     * The volume is only stored and nothing here reads it, so, unlike a player that makes sound,
     * changing it has no audible effect.
     */
    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void addTTSPlayListener(TTSPlayListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTTSPlayListener(TTSPlayListener listener) {
        listeners.remove(listener);
    }
}
