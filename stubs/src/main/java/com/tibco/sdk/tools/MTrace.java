/*
 * Stand-in for the adapter SDK trace API (com.tibco.sdk, com.tibco.sdk.tools), which no
 * registry serves: only the members WssdkTrace4MTrace calls. Roles are mapped to sinks that write
 * lines to stdout, stderr or a rolling file.
 */
package com.tibco.sdk.tools;

import com.tibco.sdk.MMessageBundle;
import com.tibco.sdk.MTrackingInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Traces lines under roles; each role goes to the sinks mapped to it, while it is enabled. The
 * role-less calls use the roles infoRole (trace), debugRole (debug), errorRole (exceptions) and
 * sdkRole (sdkTrace, sdkMsgTrace).
 */
public class MTrace {

    private final Hashtable<String, Vector<MSink>> mappings = new Hashtable<String, Vector<MSink>>();
    private final Set<String> disabled = new HashSet<String>();
    private boolean allDisabled = false;
    private boolean noTimeStamp = false;
    private String timeStampFormat = "yyyy MMM dd HH:mm:ss:SSS";
    private String msgPrefix = "";

    public synchronized void trace(String role, String msg) {
        if (allDisabled || disabled.contains(role)) {
            return;
        }
        Vector<MSink> sinks = mappings.get(role);
        if (sinks == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (!noTimeStamp) {
            line.append(getTimeStamp()).append(' ');
        }
        if (msgPrefix != null && msgPrefix.length() > 0) {
            line.append(msgPrefix).append(' ');
        }
        line.append(role).append(": ").append(msg);
        for (MSink sink : sinks) {
            sink.write(line.toString());
        }
    }

    public void trace(String msg, MTrackingInfo info) {
        trace(msg, info, null);
    }

    /** msg is a message key or text, composed with args through MMessageBundle. */
    public void trace(String msg, MTrackingInfo info, Object[] args) {
        trace("infoRole", MMessageBundle.getCompositeString(msg, args));
    }

    public void trace(Throwable ex, MTrackingInfo info) {
        trace("errorRole", String.valueOf(ex));
    }

    public void debug(String msg) {
        trace("debugRole", msg);
    }

    public void debug(String msg, String role, MTrackingInfo info) {
        trace(role, msg);
    }

    public void stackTrace(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        trace("errorRole", sw.toString());
    }

    public void sdkTrace(String msg) {
        trace("sdkRole", msg);
    }

    public void sdkMsgTrace(String msg) {
        trace("sdkRole", MMessageBundle.getCompositeString(msg, null));
    }

    public synchronized void setNoTimeStamp(boolean tf) {
        noTimeStamp = tf;
    }

    public synchronized String getTimeStampFormat() {
        return timeStampFormat;
    }

    public synchronized void setTimeStampFormat(String format) {
        timeStampFormat = format;
    }

    public synchronized String getTimeStamp() {
        return new SimpleDateFormat(timeStampFormat).format(new Date());
    }

    public synchronized void setMsgPrefix(String prefix) {
        msgPrefix = prefix;
    }

    public synchronized String getMsgPrefix() {
        return msgPrefix;
    }

    public synchronized Enumeration getSinks(String role) {
        Vector<MSink> sinks = mappings.get(role);
        return (sinks == null ? new Vector<MSink>() : sinks).elements();
    }

    public synchronized void addMapping(String role, MSink sink) {
        Vector<MSink> sinks = mappings.get(role);
        if (sinks == null) {
            mappings.put(role, sinks = new Vector<MSink>());
        }
        if (!sinks.contains(sink)) {
            sinks.addElement(sink);
        }
    }

    public synchronized void removeMapping(String role, String sinkName) {
        Vector<MSink> sinks = mappings.get(role);
        if (sinks == null) {
            return;
        }
        for (Iterator<MSink> it = sinks.iterator(); it.hasNext();) {
            if (it.next().getName().equals(sinkName)) {
                it.remove();
            }
        }
        if (sinks.isEmpty()) {
            mappings.remove(role);
        }
    }

    public synchronized Enumeration getRoles() {
        return mappings.keys();
    }

    public synchronized void enable(String role) {
        disabled.remove(role);
    }

    public synchronized void enable() {
        allDisabled = false;
        disabled.clear();
    }

    public synchronized void disable() {
        allDisabled = true;
    }

    public synchronized void disable(String role) {
        disabled.add(role);
    }
}
