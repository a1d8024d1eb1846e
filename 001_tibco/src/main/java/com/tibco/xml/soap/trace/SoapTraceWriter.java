package com.tibco.xml.soap.trace;

import java.io.Writer;

/**
 * Used to trace SOAP traffic. Use the <code>write</code> method of a
 * SoapTraceWriter to direct output to a tracing destination. Contents of
 * <code>write</code> calls are cached into a buffer. When the buffer exceeds
 * its capacity or a newline character is found within the contents written, the
 * buffer contents are extracted and streamed to the configured trace
 * destination.
 * 
 */
public class SoapTraceWriter extends Writer {
    
    /**
     * Buffer used to store 'write(char[], int, int)' calls and send the buffer
     * to the tracing system for output.
     */
    private SoapTraceBuffer buffer;
    
    /**
     * Buffer characters written from the char array and flush on a newline or
     * when the buffer is full
     * @see java.io.Writer#write(char[], int, int)
     */
    public void write(char[] cbuf, int off, int len) {
        // Each char is stored before the newline test, so the newline ends the chunk it closes.
        // With capacity 80, a 100-char line plus newline is sent as 80 chars, then 21.
        char b;
        for(int i=off;i < off+len;i++) {
            b = cbuf[i];
            buffer.put(b);
            // If the newline is the capacity-th char, put has already flushed it. The explicit
            // flush then sends an empty string, so 79 chars plus newline yields one 80-char chunk
            // and one empty one.
            if (b == '\n') {
                buffer.flush();
            }
        }
    }
    
    /**
     * Flush buffer contents to tracing system
     * @see java.io.Writer#flush()
     */
    public void flush() {
        buffer.flush();
    }
    
    /**
     * Flush buffer contents to tracing system
     * @see java.io.Writer#close()
     */
    public void close() {
        // Close only flushes, and the writer stays usable afterwards.
        buffer.flush();
    }
    
    /**
     * Create a 'SoapTrace' writer with a buffer 80 characters. 
     * @param roleName traffic will be traced using this role name
     */
    public SoapTraceWriter(String roleName) {
        // 80 is the default chunk size when no bufferCount is given.
        buffer = new SoapTraceBuffer(roleName,80);
    }
    
    /**
     * Create a 'SoapTrace' writer
     * @param roleName traffic will be traced using this role name
     * @param bufferCount number of characters that will be stored in the buffer
     */
    public SoapTraceWriter(String roleName, int bufferCount) {
        buffer = new SoapTraceBuffer(roleName,bufferCount);
    }
}
