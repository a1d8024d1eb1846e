/*
 * Wraps an input stream so that reads stop after a given byte count, or pass straight through when
 * the count is negative, and reports closing to a MimeParseListener. A remaining-byte counter
 * shrinks on each read and skip. Reset adds back the bytes read since mark, so the limit still
 * holds after rewinding. Close can first read the stream to its end; once closed, reads throw
 * EOFException.
 */
package com.tibco.net.mime;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes care of enforcing content-length and recording when the stream has been
 * closed.
 */
class InputStreamWrapper extends InputStream {
    private InputStream wrapped;

    private MimeParseListener listener;

    /**
     * -1 means no limit. 0 means the limit is reached and reads return -1.
     */
    private long remaining = -1;

    private boolean closed = false;

    private boolean markSet = false;

    /**
     * Bytes counted against the limit since mark. For example, with remaining 100, mark then
     * reading 30 leaves 70, and reset restores 100.
     */
    private long bytesSinceMark = 0;

    private boolean drainOnClose;

    public int available() throws IOException {
        return 0; // Nothing guaranteed.
    }

    public void close() throws IOException {
        if (drainOnClose) {
            byte[] buf = new byte[2048];
            // Draining runs before closed is set, because read throws once the stream is closed.
            while (read(buf) >= 0) {
                // Nothing here.
            }
        }
        closed = true;
        listener.streamClosed(this);
    }

    public synchronized void mark(int readLimit) {
        markSet = true;
        bytesSinceMark = 0;
        wrapped.mark(readLimit);
    }

    public boolean markSupported() {
        return wrapped.markSupported();
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new EOFException("Closed stream may not be read.");
        }
        int retVal;
        if (remaining == 0) {
            retVal = -1;
        } else if (remaining > 0) {
            int toread = len;
            if (toread > remaining) {
                // The cast cannot overflow, since this branch only runs when remaining is below
                // len, an int.
                toread = (int)remaining;
            }
            retVal = wrapped.read(b, off, toread);
            if (retVal >= 0) {
                remaining -= retVal;
                bytesSinceMark += retVal;
            } else {
                // The wrapped stream ended before the limit, so later reads return -1 without
                // touching it.
                remaining = 0;
            }
        } else {
            retVal = wrapped.read(b, off, len);
        }
        return retVal;

    }

    public int read() throws IOException {
        if (closed) {
            throw new EOFException("Closed stream may not be read.");
        }
        int retVal;
        if (remaining == 0) {
            retVal = -1;
        } else if (remaining > 0) {
            retVal = wrapped.read();
            if (retVal >= 0) {
                remaining--;
                bytesSinceMark++;
            } else {
                remaining = 0;
            }
        } else {
            retVal = wrapped.read();
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see java.io.InputStream#reset()
     */
    public synchronized void reset() throws IOException {
        if (!markSet) {
            throw new IOException("No mark set to reset to.");
        }
        wrapped.reset();
        remaining += bytesSinceMark;
        bytesSinceMark = 0;
    }

    public long skip(long n) throws IOException {
        // Skipped bytes are not counted in bytesSinceMark, so the mark is dropped and a later
        // reset throws.
        markSet = false;
        if (remaining < 0) {
            return wrapped.skip(n);
        } else {
            if (n > remaining) {
                n = remaining;
            }
            long skipped = wrapped.skip(n);
            remaining -= skipped;
            return skipped;
        }
    }

    public InputStreamWrapper(InputStream toWrap, long length, MimeParseListener listener,
            boolean readTillEOF) {
        super();
        wrapped = toWrap;
        remaining = length;
        this.listener = listener;
        drainOnClose = readTillEOF;
    }
}
