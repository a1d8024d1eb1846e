/*
 * Copies every byte written to both the wrapped stream and a log stream, writing to the log first.
 * flush and close are applied to the log before the wrapped stream, and flushLog flushes only the
 * log, ignoring any failure.
 */
package com.tibco.xml.soap.helpers;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that copies everything written to it to a log stream.
 */
public class LoggingOutputStream extends FilterOutputStream {
    
    /**
     * log destination
     */
    OutputStream log;

    /**
     * Writes the <code>byte</code> to the log and to this stream.
     *
     * @param      b   The <code>byte</code> to be written.
     */
    public void write(byte b) throws IOException {
        log.write(b);
        super.write(b);
    }

    /**
     * @param      buf  an array of bytes which will be written.
     */
    public void write(byte buf[]) throws IOException {
        write(buf, 0, buf.length);
    }

    public void write(byte buf[], int off, int len) throws IOException {
        log.write(buf, off, len);
        // Writes the block to out in one call; FilterOutputStream's own block write would send it
        // byte by byte.
        out.write(buf, off, len);
    }
    
    public void flush() throws IOException {
        log.flush();
        super.flush();
    }

    /**
     * Unlike LoggingInputStream, closing here closes the log stream as well.
     */
    public void close() throws IOException {
        log.close();
        super.close();
    }
    
    /**
     * Flushes only the log, swallowing any failure so the main output is unaffected.
     */
    public void flushLog() {
        try {
            log.flush();
        } catch (IOException ignored) { 
        }
    }
    
    /**
     * Create a new filtered stream.
     * @param out the underlying {@link OutputStream}
     * @param log the {@link OutputStream} to copy all the output to
     */
    public LoggingOutputStream(OutputStream out, OutputStream log) {
        super(out);
        this.log = log;
    }
    
}
