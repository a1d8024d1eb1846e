/*
 * A Writer that appends everything written to it onto the StringBuffer supplied by the caller.
 */
package com.tibco.xml.data.impl;

import java.io.Writer;

/**
 * Allows default serialization into an existing StringBuffer.
 * 
 */
public class ExistingBufferWriter extends Writer {

    private StringBuffer buffer;

    public ExistingBufferWriter(StringBuffer buffer ) {
        this.buffer = buffer;
    }

    public void write(char[] buf, int offset, int len) {
        buffer.append(buf, offset, len);
    }

    /**
     * Nothing is held outside the buffer, so there is nothing to flush or close.
     */
    public void flush() {
    }

    public void close() {
    }

    public void write(String str) {
        buffer.append(str);
    }

    public void write(String str, int offset, int len) {
        // The range runs from offset up to offset + len, exclusive.
        buffer.append(str.substring(offset, offset + len));
    }

    public void write(int c) {
        // The cast keeps the low 16 bits of c as one char.
        buffer.append((char) c);
    }

    public void write(char[] cb) {
        buffer.append(cb);
    }

    public String toString() {
        return buffer.toString();
    }
}
