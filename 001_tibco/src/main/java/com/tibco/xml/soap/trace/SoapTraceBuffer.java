/*
 * Collects characters in a fixed-size array and sends them as one string, under the stored role,
 * to the relay singleton once the array fills or flush is called, then resets the count.
 */
package com.tibco.xml.soap.trace;

class SoapTraceBuffer {
    
    /** Character buffer */
    private char[] buffer;
    
    /** Buffer capacity */
    private int capacity;
    
    /** Buffer size */
    private int count;
    
    /** Trace role to use */
    private String role;
    
    public void put(char b) {
        buffer[ count++ ] = b;
        if (count >= capacity) {
            flush();
        }
    }
    
    public void flush() {
        // An empty buffer still sends an empty string to the relay.
        WssdkTraceRelay.getTraceRelay().trace(role, new String(buffer, 0 ,(count > 0 ? count : 0) ));
        count = 0;
    }
    
    /**
     * @param roleName
     * @param bufferCount
     */
    public SoapTraceBuffer(String roleName, int bufferCount) {
        this.role = roleName;
        this.capacity = bufferCount;
        this.buffer = new char[this.capacity];
        this.count = 0;
    }
}
