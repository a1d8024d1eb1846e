/*
 * Wraps an input stream and copies every byte read through it to a log stream. Single-byte reads
 * log only real bytes, never the -1 end marker, and bulk reads log exactly the bytes stored into
 * the buffer. flushLog lets a caller push the log out without closing either stream.
 */
package com.tibco.xml.soap.helpers;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoggingInputStream extends FilterInputStream {

    /**
     * Log stream.
     */
    private OutputStream log;

    public int read() throws IOException {
        int result = super.read();
        if (result >= 0) {
            log.write(result);
        }
        return result;
    }
   
    public int read(byte []buf) throws IOException {
        int result = super.read(buf);
        if (result > 0) {
            log.write(buf, 0, result);
        }
        return result;
    }

    public int read(byte []buf, int offset, int len) throws IOException {
        int result = super.read(buf, offset, len);
        if (result > 0) {
            log.write(buf, offset, result);
        }
        return result;
    }

    /**
     * Failures while flushing the log are swallowed, so logging cannot break the read path.
     */
    public void flushLog() {
        try {
            log.flush();
        } catch (IOException ignored) { 
        }
    }
    
    /**
     * Close flushes the log but leaves it open; only the wrapped input stream is closed.
     */
    public void close() throws IOException {
        flushLog();
        super.close();
    }

    /**
     * Create a new filtered stream.
     * @param log the {@link OutputStream} to write all the _input_ to.
     */
    public LoggingInputStream(InputStream in, OutputStream log) {
        super(in);
        this.log = log;
    }
}
