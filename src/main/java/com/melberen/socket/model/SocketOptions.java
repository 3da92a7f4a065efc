/*
 * Holds the settings for one socket connection (address, timeouts, retry and ping counts, buffer
 * size, transport flags) and lets them travel between processes as an Android Parcelable. Callers
 * fill the public fields directly or through the eight-argument constructor. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.melberen.socket.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * socket连接参数
 */

public class SocketOptions implements Parcelable {

    public boolean enabled = true;

    //地址
    public String host;

    //端口
    public int port;

    //链接超时时间
    public int connectTimeout;

    //读取超时时间
    public int readTimeout;

    //写入超时时间
    public int writeTimeout;

    //是否自动重连
    public boolean reconnectOnFailure;

    //重连次数
    public int retryCount;

    //缓冲区大小
    public int bufferSize;

    // Seconds between pings, and before a dropped connection is opened again (at least
    // connectTimeout).
    public int pingInterval = 5;

    public int reconnectInterval;

    // The transport of the in-process client: Java-WebSocket when true, else OkHttp.
    public boolean autoReconnect = true;

    // Resends of an unanswered message, and seconds to wait for its answer (0: none awaited).
    public int messageRetryTimes;

    public int messageTimeout;

    // Runs the socket in this process instead of the bound service.
    public boolean inProcess;


    /**
     * Only the eight connection fields are set here; pingInterval keeps 5, autoReconnect and
     * enabled keep true, and the rest stay zero or false.
     */
    public SocketOptions(String host, int port, int connectTimeout, int readTimeout, int writeTimeout, boolean reconnectOnFailure, int retryCount, int bufferSize) {
        this.host = host;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.reconnectOnFailure = reconnectOnFailure;
        this.retryCount = retryCount;
        this.bufferSize = bufferSize;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.host);
        dest.writeInt(this.port);
        dest.writeInt(this.connectTimeout);
        dest.writeInt(this.readTimeout);
        dest.writeInt(this.writeTimeout);
        dest.writeInt(this.reconnectOnFailure ? 1 : 0);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.bufferSize);
        dest.writeInt(this.pingInterval);
        dest.writeInt(this.reconnectInterval);
        dest.writeInt(this.autoReconnect ? 1 : 0);
        dest.writeInt(this.messageRetryTimes);
        dest.writeInt(this.messageTimeout);
        dest.writeInt(this.inProcess ? 1 : 0);
    }

    /**
     * Leaves every field at its declared default: host null, pingInterval 5, enabled and
     * autoReconnect true, the rest zero or false.
     */
    public SocketOptions() {
    }

    public SocketOptions(Parcel in) {
        this.host = in.readString();
        this.port = in.readInt();
        this.connectTimeout = in.readInt();
        this.readTimeout = in.readInt();
        this.writeTimeout = in.readInt();
        // Only the value 1 reads as true, matching the 1/0 encoding used when writing.
        this.reconnectOnFailure = in.readInt() == 1;
        this.retryCount = in.readInt();
        this.bufferSize = in.readInt();
        this.pingInterval = in.readInt();
        this.reconnectInterval = in.readInt();
        this.autoReconnect = in.readInt() == 1;
        this.messageRetryTimes = in.readInt();
        this.messageTimeout = in.readInt();
        this.inProcess = in.readInt() == 1;
    }

    /**
     * Android's Parcel machinery finds this static field by name to unmarshal instances; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SocketOptions> CREATOR = new Parcelable.Creator<SocketOptions>() {
        @Override
        public SocketOptions createFromParcel(Parcel source) {
            return new SocketOptions(source);
        }

        @Override
        public SocketOptions[] newArray(int size) {
            return new SocketOptions[size];
        }
    };
}
