/*
 * Reads a device identifier from a system service by binding to it, waiting for its binder and
 * making one raw Binder call. The ServiceConnection hands the binder to readDeviceId through a
 * one-slot queue. readDeviceId blocks up to 3 seconds for it and returns an empty string on bind
 * failure, timeout or any error.
 */
package app.oauth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ZuiDeviceIdReader extends DeviceIdProvider {
    public final Context context;
    public final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the one-slot queue is still full, offer waits up to 3 seconds and then drops
                // the binder. An interrupt is ignored.
                ZuiDeviceIdReader.this.binderQueue.offer(service, 3000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ZuiDeviceIdReader(Context context) {
        this.context = context;
    }

    @Override
    public String readDeviceId() {
        String deviceId = "";
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        // Unbinding happens only when the bind call succeeded, in the finally block below.
        if (this.context.bindService(intent, this.connection, 1)) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                // Blocks the calling thread until the connection callback delivers the binder or
                // 3000 ms pass.
                IBinder binder = (IBinder)this.binderQueue.poll(3000L, TimeUnit.MILLISECONDS);
                if (binder == null) {
                    return deviceId;
                }

                // The request carries only the interface token. The reply is checked for a remote
                // exception before its string is read.
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                binder.transact(1, data, reply, 0);
                reply.readException();
                deviceId = reply.readString();
            } catch (Exception e) {
            } finally {
                reply.recycle();
                data.recycle();
                // Both parcels are recycled and the service is unbound on every path after a
                // successful bind, including the early return on timeout.
                this.context.unbindService(this.connection);
            }
        }

        return deviceId;
    }
}
