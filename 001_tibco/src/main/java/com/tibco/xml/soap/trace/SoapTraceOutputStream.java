package com.tibco.xml.soap.trace;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Used to trace SOAP traffic. Use the <code>write</code> method of a
 * SoapTraceOutputStream to direct output to a tracing destination. Contents of
 * <code>write</code> calls are cached into a buffer. When the buffer exceeds
 * its capacity or a newline character is found within the contents written, the
 * buffer contents are extracted and streamed to the configured trace
 * destination.
 * 
 */
public class SoapTraceOutputStream extends OutputStream {
    
    /**
     * Buffer used to store 'write(byte)' calls and send the buffer to the
     * tracing system for output.
     */
    private SoapTraceWriter writer;
    
    public void write(int b) throws IOException {
        // Only write(int) is overridden, so the OutputStream defaults deliver array writes here
        // one byte at a time. Each byte becomes one char.
        writer.write((char) b);
    }
    
    /**
     * @see java.io.OutputStream#close()
     */
    public void close() throws IOException {
        // Pending text is sent before super.close. The OutputStream base close and flush do
        // nothing.
        writer.flush();
        super.close();
    }
    
    /**
     * @see java.io.OutputStream#flush()
     */
    public void flush() throws IOException {
        writer.flush();
        super.flush();
    }
    
    /**
     * Create a 'SoapTrace'OutputStream with a buffer capacity 80 characters. 
     * @param roleName traffic will be traced using this role name
     */
    public SoapTraceOutputStream(String roleName) {
        // Capacity defaults to 80 characters, set by SoapTraceWriter.
        writer = new SoapTraceWriter(roleName);
    }
    
    /**
     * Create a 'SoapTrace' OutputStream
     * @param roleName traffic will be traced using this role name
     * @param bufferCount number of characters that will be stored in the buffer
     */
    public SoapTraceOutputStream(String roleName, int bufferCount) {
        writer = new SoapTraceWriter(roleName, bufferCount);
    }
}
