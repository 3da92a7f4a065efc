/*
 * Carries an audio codec name and a received-packet count as a simple data holder.
 */
package cn.evdelin.service.manager.bean;

public class CallStatsEvent {
    private String audioCodec;
    private long rxPkg;

    public String getAudioCodec() {
        return audioCodec;
    }

    public long getRxPkg() {
        return rxPkg;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    /**
     * Accepts an int and widens it into the long field.
     */
    public void setRxPkg(int rxPkg) {
        this.rxPkg = rxPkg;
    }

    /**
     * Private, so callers must supply both values through the public constructor.
     */
    private CallStatsEvent() {

    }

    public CallStatsEvent(String audioCodec, long rxPkg) {
        this.audioCodec = audioCodec;
        this.rxPkg = rxPkg;
    }
}
