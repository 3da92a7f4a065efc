// Stand-in for the SIP call SDK core (not served): what the SDK tells the app about its calls.
package cn.evdelin.service.manager;

public interface IVCallCallListener {
    void onCallState(String callId, int callState, int statusCode, String callStatus, String callCode);

    void onIncomingCall(String displayName, int callID);

    void onCalledRing(String callId, long callTime);

    void onError(int errorCode, String msg);

    void onIncomingCall(int incomingType);

    void onRegistration(int registration);

    void onMessage(String message);

    void onLog(String message);

    void onUploadLogResult(String message, int code);

    void onNetQuality(long delay, int netLevel, String desc);
}
