package com.melberen.socket.common;

/**
 * Connection states reported by the socket service. Each state's code and message are set by the
 * event that reports it (close code and reason, error message); explain says what it means.
 */
public enum SocketConnectState {
    PREPARED(1, "options set, not connected yet"),
    NOT_READY(2, "connect before prepare"),
    CONNECTING(3, "connecting"),
    CONNECTED(4, "connected"),
    CONNECT_ERROR(5, "connection failed"),
    CONNECT_TIMEOUT(6, "no answer from the server in time"),
    RECONNECTING(7, "reconnecting"),
    DISCONNECT(8, "disconnected"),
    KILLED(9, "socket service gone");

    private int code;
    private String message = "";
    private final String explain;

    SocketConnectState(int code, String explain) {
        this.code = code;
        this.explain = explain;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExplain() {
        return explain;
    }
}
