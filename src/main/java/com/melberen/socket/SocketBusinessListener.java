/*
 * Defines the Binder callback contract through which a socket service reaches a listener: event
 * and message notifications, a disconnect notice, and queries for the remote address and the
 * client id. BusinessListenerStub is extended on the listener's side and dispatches each incoming
 * transaction code to these methods. BusinessListenerProxy is what the calling side holds: it
 * packs the arguments into a Parcel, sends them through the remote IBinder and reads back any
 * exception or string result. The proxy's code numbers and field order must match the stub's
 * cases, or a call lands on the wrong method or reads the wrong arguments.
 */
package com.melberen.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SocketClient business listener, called by the socket service over Binder.
 */
public interface SocketBusinessListener extends IInterface {

    /**
     * Notifies an event for a client.
     * @throws RemoteException
     */
    void notifyEvent(String clientId, int eventCode, String msg) throws RemoteException;

    /**
     * A socket has been disconnected.
     * @throws RemoteException
     */
    void disconnect3() throws RemoteException;


    /**
     * Message back
     * @throws RemoteException
     */
    void notifyMessage(String message, String clientId, String remoteAddress, String originClientId) throws RemoteException;

    /**
     * getting the remote address
     * @return remoteAddress
     * @throws RemoteException
     */
    String getRemoteAddress() throws RemoteException;

    /**
     * getting identifier
     * @return clientId
     * @throws RemoteException
     */
    String getClientId() throws RemoteException;


    /**
     * Receiving side of the listener. RemoteSocketClientStub queries this class's descriptor so
     * that a listener in the same process is used directly instead of through a proxy.
     */
    abstract class BusinessListenerStub extends Binder implements SocketBusinessListener {
        /**
         * Must equal the string RemoteSocketClientStub passes to queryLocalInterface and the token
         * each proxy call writes; enforceInterface rejects any other token.
         */
        private static final String DESCRIPTOR = "com.melberen.socket.ISocketBusinessListener";
        public static final int NO_CODE = 0;

        public BusinessListenerStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface on this binder return this
            // object.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes: 1 notifyEvent, 2 notifyMessage, 3 disconnect3, 4 getRemoteAddress, 5
            // getClientId. Each case reads its arguments in the order the proxy wrote them.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads a string, an int and a string in proxy order, then passes them by
                    // position to notifyEvent as clientId, eventCode and msg.
                    String eventName = data.readString();
                    int status = data.readInt();
                    String statusMessage = data.readString();
                    this.notifyEvent(eventName, status, statusMessage);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads four strings and forwards them by position. The second string the
                    // proxy wrote, clientId, therefore arrives as notifyMessage's second argument.
                    String message = data.readString();
                    String address = data.readString();
                    String clientId = data.readString();
                    String originClientId = data.readString();
                    this.notifyMessage(message, address, clientId, originClientId);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect3();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getRemoteAddress();
                    // The no-exception marker goes first because the proxy reads it before reading
                    // the string result.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    String clientId = this.getClientId();
                    reply.writeNoException();
                    reply.writeString(clientId);
                    return true;
                }

            }

            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side listener. Each method runs one blocking transaction with flags 0, then reads
         * the stub's exception marker before any return value.
         */
        public static final class BusinessListenerProxy implements SocketBusinessListener {
            /**
             * The listener's binder. asBinder returns it, so the proxy can be passed through
             * another transaction unchanged.
             */
            public final IBinder remote;

            public BusinessListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void notifyEvent(String clientId, int eventCode, String msg) throws RemoteException {
                // Parcels are taken from a pool and recycled in finally, even when the transaction
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    // eventCode sits as an int between the two strings, in the same order stub
                    // case 1 reads them.
                    data.writeInt(eventCode);
                    data.writeString(msg);
                    if (!this.remote.transact(NO_CODE + 1, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            @Override
            public final void disconnect3() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 3 carries no arguments beyond the token; the stub calls disconnect3 and
                    // replies with the marker only.
                    if (!this.remote.transact(NO_CODE + 3, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final String getClientId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 5 is getClientId and code 4 is getRemoteAddress; both return a single
                    // string after the marker.
                    if (!this.remote.transact(NO_CODE + 5, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    // Rethrows an exception the stub reported, before the result string is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String getRemoteAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(NO_CODE + 4, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void notifyMessage(String message, String clientId, String remoteAddress, String originClientId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as message, clientId, remoteAddress, originClientId, the order stub
                    // case 2 reads them back.
                    data.writeString(message);
                    data.writeString(clientId);
                    data.writeString(remoteAddress);
                    data.writeString(originClientId);
                    if (!this.remote.transact(NO_CODE + 2, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
