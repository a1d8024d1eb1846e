package com.tibco.xml.soap.trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * This implementation of the WssdkTrace interface simply prints messages to a specified
 * <code>Writer</code>
 * 
 */
public class WssdkTrace4Writer implements WssdkTrace {
    
    /**
     * If set to true, trace messages will be prefixed with the role
     */
    private boolean useRolenamePrefix = false;
    
    /**
     * If set to true, a new line is added after each message
     */
    private boolean addNewLines = false;
    
    
    /**
     * The stream to which debug messages are sent.
     */
    private Writer writer;
    
    /**
     * If set, this implementation will only send messages within this context
     */
    private String role;
    
    /**
     * The newline for this writers platform
     */
    private String newLine = System.getProperty("line.separator");
    
    /**
     * Writes the message if no role filter is set or the role matches it.
     * @param role
     * @param msg
     */
    public void trace(String role, String msg) {
        // A null filter passes every role. Otherwise the role must match exactly, case included,
        // and a null role only passes when no filter is set.
        if(getRole() == null || getRole().equals(role)) {
            writeTrace(role, msg);
        }
    }
    
    public void trace(String role, String msg, Throwable ex) {
        if(getRole() == null || getRole().equals(role)) {
            // ex must not be null. Only its message is written, not the stack trace. For example,
            // "send failed" with an IOException("timeout") gives "send failed: timeout", and an
            // exception with no message gives "send failed: null".
            writeTrace(role, new StringBuffer().append(msg).append(": ").append(ex.getMessage()).toString());
        }
    }
    
    public void debug(String role, String msg) {
    	if(getRole() == null || getRole().equals(role)) {
    		writeTrace(role, msg);
    	}
    }

	private void writeTrace(String role, String msg) {
		// Write failures are swallowed, so tracing never throws to the caller. A PrintWriter
		// records errors internally rather than throwing.
		try {
		    StringBuffer buffer = new StringBuffer();
		    // Append role if turned on
		    if(isUseRolenamePrefix()) {
		        buffer.append(role).append(": ");
		    }
		    // Append the message
		    buffer.append(msg);
		    if(isAddNewLines()) {
		    	// Uses the line.separator value read when this instance was created.
		    	buffer.append(newLine);
		    }
		    getWriter().write(buffer.toString());
		    // Flushing after every message makes output appear at once, including through the
		    // default PrintWriter over System.out.
		    getWriter().flush();
		} catch(IOException ioex){}
	}
    
    public Writer getWriter() {
        if(writer == null) {
            // A null writer, such as from the no-argument or null constructors, is replaced on
            // first use by a PrintWriter over System.out.
            writer = new PrintWriter(System.out);
        }
        return writer;
    }
    private void setWriter(Writer writer) {
        this.writer = writer;
    }
    
    /**
     * Getter for the role property.
     * @return
     */
    public String getRole() {
        return role;
    }
    
    /**
     * Setter for the role property.
     * @param role
     */
    public void setRole(String role) {
        this.role = role;
    }
    public boolean isUseRolenamePrefix() {
        return useRolenamePrefix;
    }
    public boolean isAddNewLines() {
        return addNewLines;
    }
    public void setAddNewLines(boolean addNewLines) {
        this.addNewLines = addNewLines;
    }
    public void setUseRolenamePrefix(boolean useRolenamePrefix) {
        this.useRolenamePrefix = useRolenamePrefix;
    }
    /**
     * Constructor.  This will cause all traces to go to System.out
     */
    public WssdkTrace4Writer() {
        this(null, null);
    }
    
    /**
     * Constructor.  It allows you to set the output stream for all traces (debug, info,
     * warn, error are all sent to this output method).
     * @param writer
     */
    public WssdkTrace4Writer(Writer writer) {
        this(writer, null);
    }
    
    /**
     * Constructor.  It allows you to set the output stream for all traces (debug, info,
     * warn, error are all sent to this output method) and specify the role that you wish 
     * all traces to be sent (all others will be ignored)
     * @param writer
     * @param role The role to which all traces should be sent.  If this is 'null',
     * all traces will be sent.
     */
    public WssdkTrace4Writer(Writer writer, String role) {
        setWriter(writer);
        setRole(role);
    }
}
