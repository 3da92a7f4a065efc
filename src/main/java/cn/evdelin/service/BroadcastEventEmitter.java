/*
 * Converts callbacks from the SIP service layer into event objects posted on greenrobot's default
 * EventBus, so any registered subscriber receives call, registration, message, transport and codec
 * notifications. Each posting method builds one event bean from its arguments and posts it at
 * once, keeping no state of its own.
 */
package cn.evdelin.service;

import android.text.TextUtils;

import cn.evdelin.service.manager.bean.CallStateEvent;
import cn.evdelin.service.manager.bean.CallStatsEvent;
import cn.evdelin.service.manager.bean.CallStatsEventMonitor;
import cn.evdelin.service.manager.bean.CodecPriorityResEvent;
import cn.evdelin.service.manager.bean.IceServiceEvent;
import cn.evdelin.service.manager.bean.IncomingCallEvent;
import cn.evdelin.service.manager.bean.PhoneRingEvent;
import cn.evdelin.service.manager.bean.ReceiveMessageEvent;
import cn.evdelin.service.manager.bean.RegisterEvent;
import cn.evdelin.service.manager.bean.StunServiceEvent;
import cn.evdelin.service.manager.bean.TcpServiceEvent;
import cn.evdelin.service.manager.bean.UpdateCodecEvent;
import cn.evdelin.service.manager.bean.UploadLogEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * It has no fields, so the only shared state is the process-wide default bus that every posting
 * method uses.
 */
public class BroadcastEventEmitter implements SipServiceConstants {

    /**
     * Being synchronized, concurrent callState calls on one emitter post one at a time, so their
     * events enter the bus in lock order; the other methods take no lock.
     */
    public synchronized void callState(String accountID, String state, int stateCode, int serverStatus, int callId,
                                       long duration,
                                       String userAgent) {
        EventBus.getDefault().post(new CallStateEvent(accountID, state, stateCode, serverStatus, callId,
                duration, userAgent));
    }

    void videoSize(int width, int height) {
    }

    void callStatsMonitor(String accountID, RtpStreamStats upLinkStat, RtpStreamStats downLinkStat) {
        // Both stream stats objects go into the event by reference, so subscribers see the same
        // instances the caller passed.
        EventBus.getDefault().post(new CallStatsEventMonitor(accountID, upLinkStat, downLinkStat));
    }

    void callStats(String accountID, long time) {
        EventBus.getDefault().post(new CallStatsEvent(accountID, time));
    }

    public void incomingCall(String accountID, int callId, String displayName, String remoteContact, boolean mustAccept) {
        // Only displayName and callId reach the event; accountID, remoteContact and mustAccept are
        // not forwarded.
        EventBus.getDefault().post(new IncomingCallEvent(displayName, callId));
    }

    public void receiveMessage(String message) {
        // TextUtils.isEmpty is true for null and for "", so either returns early and nothing is
        // posted.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        EventBus.getDefault().post(new ReceiveMessageEvent(message));
    }

    public void onReceiveTransportType(boolean isUDP) {
        EventBus.getDefault().post(new TcpServiceEvent(isUDP));
    }

    public void onReceiveIceService() {
        // The event carries no data; subscribers react to its type alone.
        EventBus.getDefault().post(new IceServiceEvent());
    }

    public void onReceiveStunService() {
        EventBus.getDefault().post(new StunServiceEvent());
    }


    public void onReceiveUpdateCodec() {
        EventBus.getDefault().post(new UpdateCodecEvent());
    }

    public void onReceiveUploadLog(String message) {
        EventBus.getDefault().post(new UploadLogEvent(message));
    }

    public void onReceivePhoneRing(String ringType, String fileName) {
        EventBus.getDefault().post(new PhoneRingEvent(ringType, fileName));
    }

    public void codecPrioritiesSetStatus(boolean status) {
        EventBus.getDefault().post(new CodecPriorityResEvent(status));
    }

    public void registrationState(String accountID, String status, int code) {
        // The status text and numeric code are forwarded unchanged alongside the account ID.
        EventBus.getDefault().post(new RegisterEvent(accountID, status, code));
    }

    void missedCall(String accountID, String remoteContact) {
    }
}
