/*
 * Describes an incoming call by its display name and numeric call id, with plain getters, setters
 * and two constructors.
 */
package cn.evdelin.service.manager.bean;

public class IncomingCallEvent {
    private String displayName;
    private int callID;

    public int getCallID() {
        return callID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setCallID(int callID) {
        this.callID = callID;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public IncomingCallEvent(String displayName, int callID) {
        this.displayName = displayName;
        this.callID = callID;
    }

    /**
     * Leaves displayName null and callID zero until they are set.
     */
    public IncomingCallEvent() {

    }
}
