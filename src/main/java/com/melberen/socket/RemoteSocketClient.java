/*
 * Defines a Binder contract for driving a socket client in another process: open it with a host
 * and optional options, connect, close, ask whether it is connected, send a request string and get
 * a string back, and register a listener. The nested stub receives each call as a numbered
 * transaction, reads the arguments from the incoming Parcel and invokes the abstract methods that
 * a subclass supplies. Proxy2 does the reverse: it packs the arguments and sends them through the
 * remote IBinder. Both sides must agree on the token, the code for each method and the field order
 * in each Parcel.
 */
package com.melberen.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melberen.socket.model.SocketOptions;

public interface RemoteSocketClient extends IInterface {

    /**
     * new connect
     * @param host
     * @param options
     * @throws RemoteException
     */
    void open(String host, SocketOptions options) throws RemoteException;

    /**
     * @throws RemoteException
     */
    void close() throws RemoteException;

    /**
     * connect
     * @throws RemoteException
     */
    void connect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    String sendRequest(String msg, String msgId) throws RemoteException;

    void registerListener(SocketBusinessListener listener) throws RemoteException;

    /**
     * Server-side base class. A concrete subclass implements the six interface methods and is
     * handed out as the IBinder.
     */
    abstract class RemoteSocketClientStub extends Binder implements RemoteSocketClient {

        /**
         * Each proxy call writes this token, and each stub case checks it with enforceInterface.
         * If it is changed on only one side, every call fails that check.
         */
        private static final String PROXY_TOKEN = "com.melberen.socket.ISocketClient";
        /**
         * The proxy adds each method's code to this base. Because the base is zero, NO_CODE + 6 is
         * simply code 6.
         */
        public static final int NO_CODE = 0;

        public RemoteSocketClientStub() {
            // Registers this object under the token, so queryLocalInterface on this binder returns
            // it directly to callers in the same process.
            this.attachInterface(this, PROXY_TOKEN);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on code: 1 open, 2 connect, 3 close, 4 sendRequest, 5 registerListener, 6
         * isConnected. Each case reads fields in the exact order the matching proxy method wrote
         * them. It writes the no-exception marker before any result, so the proxy can call
         * readException first.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Object options;
            switch (code) {
                // Answers the framework's descriptor query with the token, without an interface
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(PROXY_TOKEN);
                    return true;
                }
                case 1: {
                    data.enforceInterface(PROXY_TOKEN);
                    String host = data.readString();
                    // A leading int says whether options follow. Zero means null; any other value
                    // means a SocketOptions was written and is rebuilt through its Parcelable
                    // creator.
                    if (0 != data.readInt()) {
                        options = SocketOptions.CREATOR.createFromParcel(data);
                    } else {
                        options = null;
                    }

                    this.open(host, (SocketOptions) options);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(PROXY_TOKEN);
                    this.connect();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(PROXY_TOKEN);
                    this.close();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(PROXY_TOKEN);
                    String msg = data.readString();
                    String msgId = data.readString();
                    String _result = this.sendRequest(msg, msgId);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 5: {
                    data.enforceInterface(PROXY_TOKEN);
                    // A null binder leaves the listener null, and that null is passed on to
                    // registerListener.
                    IBinder binder = data.readStrongBinder();
                    SocketBusinessListener listener = null;
                    if (binder != null) {
                        // use the local object when the listener lives in this process
                        IInterface localInterface = binder.queryLocalInterface("com.melberen.socket.ISocketBusinessListener");
                        // The queried name must equal BusinessListenerStub's DESCRIPTOR. Otherwise
                        // a same-process listener is wrapped in a proxy and reached through
                        // transactions.
                        listener = localInterface != null && localInterface instanceof SocketBusinessListener
                                ? (SocketBusinessListener) localInterface
                                : new SocketBusinessListener.BusinessListenerStub.BusinessListenerProxy(binder);
                    }
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface(PROXY_TOKEN);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    // Proxy2.isConnected reads any non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

            }

            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation. Each call becomes one transaction on the remote binder, and
         * flags 0 makes it wait for the reply.
         */
        public static final class Proxy2 implements RemoteSocketClient {
            /**
             * Binder of the remote stub. asBinder returns it, so the proxy can itself be passed
             * along as a binder.
             */
            public final IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean isConnected() throws RemoteException {
                // Both Parcels come from a pool and are recycled in finally, so they are returned
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(PROXY_TOKEN);
                    if (!this.remote.transact(NO_CODE + 6, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    // Rethrows any exception the stub side reported, before the result int is
                    // read.
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void registerListener(SocketBusinessListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(PROXY_TOKEN);
                    // Sends the listener's binder, or null. Stub case 5 turns it back into a local
                    // listener or a proxy.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.remote.transact(NO_CODE + 5, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final String sendRequest(String msg, String msgId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(PROXY_TOKEN);
                    // msg comes before msgId, matching the read order in stub case 4.
                    data.writeString(msg);
                    data.writeString(msgId);
                    if (!this.remote.transact(NO_CODE + 4, data, reply, 0)) {
                        int ignored = NO_CODE;
                    }

                    reply.readException();
                    // The string the stub wrote after its no-exception marker; if the stub wrote
                    // null, this returns null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void open(String host, SocketOptions options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(PROXY_TOKEN);
                    data.writeString(host);
                    // Mirrors stub case 1: flag 1 followed by the options' own fields, or flag 0
                    // alone when options is null.
                    if (null != options) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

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
            public final void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(PROXY_TOKEN);
                    // Code 3 maps to close in the stub and code 2 to connect, so swapping them
                    // would run the other operation.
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
            public final void connect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(PROXY_TOKEN);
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
