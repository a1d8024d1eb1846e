package com.tibco.xml.soap.trace;

/**
 * Collects characters and passes them to the WssdkTraceRelay
 * one line (or one full buffer) at a time.
 */
class TraceLineBuffer {

    private char[] buffer;
    private String role;
    private int size;
    private int count = 0;

    /**
     * Creates a buffer of the given size for the given role.
     */
    public TraceLineBuffer(String role, int size) {
        this.role = role;
        this.size = size;
        this.buffer = new char[size];
        this.count = 0;
    }

    /**
     * Add one more character to the buffer, sending it when full.
     */
    public void add(char c) {
        // size must be at least 1. With size 0 the first add throws.
        buffer[count++] = c;
        // The buffer is sent as soon as it is full, so count stays below size between calls.
        if (count >= size) {
            flush();
        }
    }

    /**
     * Send the buffered characters to the trace relay and clear the buffer.
     */
    public void flush() {
        // An empty buffer still sends an empty string to the relay.
        WssdkTraceRelay.getTraceRelay().trace(role, new String(buffer, 0, count > 0 ? count : 0));
        // The count is cleared only after the relay returns, so if the relay throws, the
        // characters stay buffered.
        count = 0;
    }
}
