package com.tibco.xml.soap.trace;

import com.tibco.sdk.MException;
import com.tibco.sdk.MMessageBundle;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.tools.MFileSink;
import com.tibco.sdk.tools.MSink;
import com.tibco.sdk.tools.MStderrSink;
import com.tibco.sdk.tools.MStdoutSink;
import com.tibco.sdk.tools.MTrace;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This SOAPTrace implementation uses the tracing capabilities provided with the
 * com.tibco.sdk.tools package
 * 
 */
public class WssdkTrace4MTrace implements WssdkTrace {
    
    /** The name property for the stderr trace sink. */
    public static String STDERR_SINK_NAME = "com.tibco.xml.soap.trace.SoapTrace.STDERR_SINK";
    
    /** The name property for the stdout trace sink. */
    public static String STDOUT_SINK_NAME = "com.tibco.xml.soap.trace.SoapTrace.STDOUT_SINK";
    
    /** Default role names */
    public static String DEBUG = "debugRole";
    
    /**
     * Only DEBUG is mapped by this class, to stdout, when the MTrace is created. The other role
     * names get no sink here.
     */
    public static String ERROR = "errorRole";
    
    public static String INFO = "infoRole";
    
    public static String WARN = "warnRole";
    
    /** The MTrace instance that we will proxy to. */
    private MTrace mTrace = null;
    
    /** MTracking instance used */
    private MTrackingInfo trackingInfo = null;
    
    /** MStdoutSink instance used */
    private MStdoutSink stdoutSink = null;
    
    /** MStderrSink instance used */
    private MStderrSink stderrSink = null;
    
    /** Map to lookup MSink instances by their name */
    private HashMap sinkMap = null;
    
    /**
     * @param role
     * @param msg
     */
    public void trace(String role, String msg) {
        // This overload passes no tracking info, unlike the single-argument trace methods.
        getMTrace().trace(role, msg);
    }
    
    /**
     * The message is traced under the role, then the Throwable is traced.
     * @param role
     * @param msg
     * @param ex
     */
    public void trace(String role, String msg, Throwable ex) {
        // The message goes to the role's sinks, followed by the Throwable.
        trace(role, msg);
        trace(ex);
    }

    /**
     * Writes a debug message to the underlying trace implementation.
     * @param role The role of the message
     * @param msg The message to write to the trace target
     */
    public void debug(String role, String msg){
    	// MTrace.debug takes the message before the role, the reverse of this method's parameter
    	// order.
    	getMTrace().debug(msg, role, getTrackingInfo());	
    }
    
    /**
     * @param ex The Throwable to trace
     * @see com.tibco.sdk.tools.MTrace#trace(java.lang.Throwable)
     */
    public void trace(Throwable ex) {
        getMTrace().trace(ex, getTrackingInfo());
    }
    /**
     * @param msg The message string to trace
     * @see com.tibco.sdk.tools.MTrace#trace(java.lang.String)
     */
    public void trace(String msg) {
        getMTrace().trace(msg, getTrackingInfo());
    }
    
    /**
     * @param msg The message string to trace
     * @param args Array of message arguments
     * @see com.tibco.sdk.MMessageBundle#getCompositeString(String, Object[])
     * @see com.tibco.sdk.tools.MTrace#trace(java.lang.String)
     */
    public void trace(String msg, Object[] args) {
        getMTrace().trace(msg, getTrackingInfo(), args);
    }
    
    /**
     * @param msg The string to trace
     * @see com.tibco.sdk.tools.MTrace#debug(java.lang.String)
     */
    public void debug(String msg) {
        // Unlike debug(role, msg), no role or tracking info is passed.
        getMTrace().debug(msg);
    }
    /**
     * @param ex
     * @see com.tibco.sdk.tools.MTrace#stackTrace(java.lang.Throwable)
     */
    public void stackTrace(Throwable ex) {
        getMTrace().stackTrace(ex);
    }
    /**
     * @param msg The string to trace
     * @see com.tibco.sdk.tools.MTrace#sdkTrace(java.lang.String)
     */
    public void sdkTrace(String msg) {
        getMTrace().sdkTrace(msg);
    }
    /**
     * @param msg The string to trace
     * @see com.tibco.sdk.tools.MTrace#sdkMsgTrace(java.lang.String)
     */
    public void sdkMsgTrace(String msg) {
        getMTrace().sdkMsgTrace(msg);
    }
    
    /**
     * @param tf The boolean to set the field to
     * @see com.tibco.sdk.tools.MTrace#setNoTimeStamp(boolean)
     */
    public void setNoTimeStamp(boolean tf) {
        getMTrace().setNoTimeStamp(tf);
    }
    
    /**
     * @return The current time stamp format
     * @see com.tibco.sdk.tools.MTrace#getTimeStampFormat()
     */
    public String getTimeStampFormat() {
        return getMTrace().getTimeStampFormat();
    }
    
    /**
     * @param format The time stamp format to set the field to
     * @see com.tibco.sdk.tools.MTrace#setTimeStampFormat(String)
     */
    public void setTimeStampFormat(String format) {
        getMTrace().setTimeStampFormat(format);
    }
    /**
     * @return timeStamp The current time stamp
     * @see com.tibco.sdk.tools.MTrace#getTimeStamp()
     */
    public String getTimeStamp() {
        return getMTrace().getTimeStamp();
    }
    
    /**
     * @param prefix The prefix to set the field to
     * @see com.tibco.sdk.tools.MTrace#setMsgPrefix(String)
     */
    public void setMsgPrefix(String prefix) {
        getMTrace().setMsgPrefix(prefix);
    }
    
    /**
     * @return prefix The current prefix
     * @see com.tibco.sdk.tools.MTrace#getMsgPrefix()
     */
    public String getMsgPrefix() {
        return getMTrace().getMsgPrefix();
    }
    
    /**
     * @param role The role to get the sinks for.
     * @return Enumeration of MSinks that are mapped to the role.
     * @see com.tibco.sdk.tools.MTrace#getSinks(String)
     */
    public Enumeration getSinks(String role) {
        return getMTrace().getSinks(role);
    }
    
    /**
     * @return Iterator of Strings of the current MSink names
     */
    public Iterator getSinkNames() {
        // Lists only sinks registered through this object: file sinks, plus stdout and stderr once
        // created. The iterator is a live view of a plain HashMap, so adding a sink while
        // iterating can throw ConcurrentModificationException.
        return getSinkMap().keySet().iterator();
    }
    
    /**
     * @param name The name of the MSink to add.
     * @param path The path of the file to trace to.
     * @param maxSize The maximum size to which any trace file can grow.
     * @param maxFiles The maximum number of trace files to maintain.
     * @param append Always start with an empty file if false, and
     *               append to existing file if true.
     */
    public void addFileSink(String name, String path, int maxSize,
            int maxFiles, boolean append) {
        // If the MFileSink constructor fails, the exception is swallowed and nothing is
        // registered. A later addMapping with this name then does nothing.
        try {
            MFileSink sink = new MFileSink(null, name, path, maxSize, maxFiles,
                    append);
            // Reusing a name replaces only this map entry. Roles already mapped to the old sink
            // are left untouched.
            getSinkMap().put(name, sink);
        } catch (MException ex) {}
    }
    
    /**
     * @param name The name of the MSink to add.
     * @param path The path of the file to trace to.
     */
    public void addFileSink(String name, String path) {
        try {
            MFileSink sink = new MFileSink(null, name, path);
            getSinkMap().put(name, sink);
        } catch (MException ex) {}
    }
    
    /**
     * @param role The MTrace role name.
     * @param sinkName The name of the MSink to add.
     * @see com.tibco.sdk.tools.MTrace#addMapping(String, MSink)
     */
    public void addMapping(String role, String sinkName) {
        // Only names registered through this object can be mapped. An unknown name is ignored, and
        // any exception from MTrace is swallowed.
        MSink sink = (MSink) getSinkMap().get(sinkName);
        if (sink != null) {
            try {
                getMTrace().addMapping(role, sink);
            } catch (Exception ex) {}
        }
    }
    
    /**
     * Mapped to the stdout sink
     * @param role
     * @see com.tibco.sdk.tools.MTrace#addMapping(String, MSink)
     */
    public void addStdoutMapping(String role) {
        // The first call creates the stdout sink and registers it under STDOUT_SINK_NAME. After
        // that it can also be mapped by name through addMapping.
        getMTrace().addMapping(role, getStdoutSink());
    }
    
    /**
     * Mapped to the stderr sink
     * @param role
     * @see com.tibco.sdk.tools.MTrace#addMapping(String, MSink)
     */
    public void addStderrMapping(String role) {
        getMTrace().addMapping(role, getStderrSink());
    }
    /**
     * @param role The MTrace role name.
     * @param sinkName The name of the MSink to remove.
     * @see com.tibco.sdk.tools.MTrace#removeMapping(java.lang.String, java.lang.String)
     */
    public void removeMapping(String role, String sinkName) {
        // Goes by sink name straight to MTrace. The sink stays in the local map and can be mapped
        // again.
        getMTrace().removeMapping(role, sinkName);
    }
    
    /**
     * @return Enumeration of the role names currently mapped to any sink
     * @see com.tibco.sdk.tools.MTrace#getRoles()
     */
    public Enumeration getRoles() {
        return getMTrace().getRoles();
    }
    
    /**
     * @param role The role to enable tracing for.
     * @see com.tibco.sdk.tools.MTrace#enable(java.lang.String)
     */
    public void enable(String role) {
        getMTrace().enable(role);
    }
    
    /**
     * Enables tracing for all roles.
     * @see com.tibco.sdk.tools.MTrace#enable()
     */
    public void enable() {
        getMTrace().enable();
    }
    
    /**
     * Disables tracing for all roles.
     * @see com.tibco.sdk.tools.MTrace#disable()
     */
    public void disable() {
        getMTrace().disable();
    }
    
    /**
     * Disables tracing for one roles.
     * @param role The role to disable tracing for.
     * @see com.tibco.sdk.tools.MTrace#disable(java.lang.String)
     */
    public void disable(String role) {
        getMTrace().disable(role);
    }
    
    /**
     * Add a trace message resource bundle
     * @param bundleName bundle name
     * @param bundleClass bundle class name
     */
    public void addResourceBundle(String bundleName, String bundleClass) {
        // The bundle is registered through the MMessageBundle class, not on this instance's
        // MTrace.
        MMessageBundle.addResourceBundle(bundleName, bundleClass);
    }
    
    /**
     * @return The owned MTrace implementation.
     */
    private MTrace getMTrace() {
        // The MTrace is created on first use of any delegating method. DEBUG is mapped to stdout
        // at that moment, so every MTrace used here starts with that mapping.
        if (mTrace == null) {
            mTrace = new MTrace();
            mTrace.addMapping(DEBUG, getStdoutSink());
        }
        return mTrace;
    }
    
    /**
     * @return MTracking instance
     */
    private MTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }
    
    /**
     * Create a MStdoutSink if not already created
     */
    public MSink getStdoutSink() {
        if (stdoutSink == null) {
            stdoutSink = new MStdoutSink(null, STDOUT_SINK_NAME);
            getSinkMap().put(STDOUT_SINK_NAME, stdoutSink);
        }
        return stdoutSink;
    }
    
    /**
     * Create a MStderrSink if not already created
     */
    public MSink getStderrSink() {
        if (stderrSink == null) {
            stderrSink = new MStderrSink(null, STDERR_SINK_NAME);
            getSinkMap().put(STDERR_SINK_NAME, stderrSink);
        }
        return stderrSink;
    }
    
    /** 
     * HashMap used to create a look up for MSink  instances
     * @return HashMap
     */
    private HashMap getSinkMap() {
        if (sinkMap == null) {
            sinkMap = new HashMap();
        }
        return sinkMap;
    }
    
    /* Constructors */
    
    /**
     * Create the trace instance and set its message prefix.
     * @param name
     */
    public WssdkTrace4MTrace(String name) {
        // setMsgPrefix goes through getMTrace, so this constructor creates the MTrace and stdout
        // sink at once. The no-argument constructor defers both to first use.
        setMsgPrefix(name);
    }
    
    /**
     * Create the trace instance.
     */
    public WssdkTrace4MTrace() {}
}
