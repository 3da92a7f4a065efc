/*
 * Byte output stream that takes its buffers from a shared BytePool and returns them there instead
 * of allocating fresh arrays. Each write grows the buffer through the pool before delegating to
 * ByteArrayOutputStream.
 */
package app.oauth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledOutputStream extends ByteArrayOutputStream {
    public final BytePool pool;

    public PooledOutputStream(BytePool pool, int size) {
        this.pool = pool;
        // At least 256 bytes are requested, even when a smaller size is passed.
        super.buf = pool.getBuf(Math.max(size, 256));
    }

    public final void ensureCapacity(int minCapacity) {
        // The argument is the number of extra bytes needed, not a total. Example: with count 200
        // and a 256-byte buffer, a 100-byte write needs 300, so a 600-byte buffer is taken, the
        // 200 bytes are copied, and the old buffer goes back to the pool.
        int newCount = super.count + minCapacity;
        if (newCount <= super.buf.length) {
            return;
        }

        byte[] newbuf = this.pool.getBuf(newCount * 2);
        System.arraycopy(super.buf, 0, newbuf, 0, super.count);
        this.pool.returnBuf(super.buf);
        super.buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuf(super.buf);
        // After close the buffer is null, so the stream must not be written to again.
        super.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(super.buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        this.ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
