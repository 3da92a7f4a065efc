/*
 * Holds one call's state as plain mutable data: the account and occ id strings it belongs to, the
 * numeric call id, a state code with its status, the connect time and the last reason text.
 * Nothing is checked or derived, and each getter returns what the constructor or matching setter
 * last stored.
 */
package cn.evdelin.service.manager.bean;

public class CallStateEvent {
    private String accountID;
    private String occId;

    private int callID;
    private int callStateCode;
    private int callStateStatus;
    private long connectTimestamp;
    private String lastReason;

    public String getAccountID() {
        return accountID;
    }

    public int getCallID() {
        return callID;
    }

    public int getCallStateCode() {
        return callStateCode;
    }

    public int getCallStateStatus() {
        return callStateStatus;
    }

    public long getConnectTimestamp() {
        return connectTimestamp;
    }

    public String getLastReason() {
        return lastReason;
    }

    public String getOccId() {
        return occId;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setCallID(int callID) {
        this.callID = callID;
    }

    public void setCallStateCode(int callStateCode) {
        this.callStateCode = callStateCode;
    }

    public void setCallStateStatus(int callStateStatus) {
        this.callStateStatus = callStateStatus;
    }

    public void setConnectTimestamp(long connectTimestamp) {
        this.connectTimestamp = connectTimestamp;
    }

    public void setLastReason(String lastReason) {
        this.lastReason = lastReason;
    }

    public void setOccId(String occId) {
        this.occId = occId;
    }

    /**
     * Leaves every field at its Java default (null strings, zero numbers) until the setters fill
     * it in.
     */
    public CallStateEvent() {

    }

    /**
     * Fills all seven fields at once, in the same order as the field declarations.
     */
    public CallStateEvent(String accountID, String occId, int callID, int callStateCode, int callStateStatus, long connectTimestamp, String lastReason) {
        this.accountID = accountID;
        this.occId = occId;
        this.callID = callID;
        this.callStateCode = callStateCode;
        this.callStateStatus = callStateStatus;
        this.connectTimestamp = connectTimestamp;
        this.lastReason = lastReason;
    }
}
