package com.tibco.xml.soap.trace;

/**
 * Implement this interface to receive trace messages from the WSSDK.
 * 
 */
public interface WssdkTrace {

    /**
     * This method is called when a trace message is to be output.
     * @param role the role of the implementor of this interface
     * @param msg the message to output
     */
    public void trace(String role, String msg);
    
    /**
     * This method is called when a trace message with an associated
     * Throwable is to be output.
     * @param role the role of the implementor of this interface
     * @param msg the message to output
     * @param t the Throwable associated with the message
     */
    public void trace(String role, String msg, Throwable t);
    
    /**
     * This method is called when a debug message is to be output.
     * @param role the role of the implementor of this interface
     * @param msg the message to output
     */
    public void debug(String role, String msg);
}
