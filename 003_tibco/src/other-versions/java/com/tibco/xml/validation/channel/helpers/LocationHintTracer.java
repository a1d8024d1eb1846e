/*
 * Receives location-hint events on a single channel, "input", and prints each one to standard
 * output. Each event method passes its name and parameter name/value pairs to an overloaded
 * traceEvent, which prints a blank line, then a header line, then the pairs joined on one line.
 * The IBlackBox methods answer only for "input" and reject any other channel name.
 */
package com.tibco.xml.validation.channel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder;

/**
 * Helper class to trace Location Hint events.
 * <p>
 * Prints human-readable descriptions of received Location Hint events to the console.
 * <p>
 * Useful for debugging and prototyping.
 * <p>
 * This component is valid as a black-box, having a single channel,
 * <em>input</em>, of type
 * LocationHintConnectionBuilder.
 */
public class LocationHintTracer implements IBlackBox, LocationHintHandler {

    /**
     * Channel Name for the input port.
     */
    public static final String CHANNEL_INPUT = "input"; //$NON-NLS-1$

    
    /**
     * Constants used for building trace log messages.
     */
    private static final String TRACE_TAG = "LocationHintTracer";
    /**
     * Only the brace, colon, equals, comma and space constants appear in the trace output.
     */
    private static final String DOT = ".";
    private static final String OPEN_BRACE = "{";    
    private static final String CLOSE_BRACE = "}";    
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";
    private static final String EQUALS = "=";
    private static final String COMMA = ",";
    private static final String SPACE = " ";
    private static final String COLON = ":";

    public LocationHintTracer() {
        // nothing
    }
    
    /*
     * Implementation of IBlackBox.
     */
    
    public Object getChannel(String channelName) {
        // The tracer is its own handler, so the channel object is this instance; a null name
        // throws NullPointerException from equals.
        if (channelName.equals(CHANNEL_INPUT)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+ ".getChannel('"+ channelName+"')");    //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return LocationHintConnectionBuilder.CHANNEL_TYPE;
        }
        throw new IllegalArgumentException(getClass().getName()+ ".getChannelType('"+ channelName+"')");    //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }

    /**
     * Mode 1 marks "input" as a receiving channel.
     */
    public int getChannelMode(String channelName) {
        // 1: receiving channel
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()+ ".getChannelMode('"+ channelName+"')");    //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }


    public String[] getChannelNames() {
        // A new array is built on each call, so callers cannot change what later calls return.
        String[] val = { CHANNEL_INPUT };
        return val;
    }
        
    /*
     * Implementation of LocationHintHandler.
     * 
     */
    public void startDocument(String uri) {
        // Prints the URI as given; a null URI appears as the text "null".
        traceEvent("startDocument",
                 "locationURI", uri);
    }

    public void endDocument() {
        traceEvent("endDocument");
    }

    /**
     * The name is split into its namespace URI and local name; a null name throws
     * NullPointerException here.
     */
    public void documentElement(ExpandedName en) {
        traceEvent("documentElement",
                 "namespace", en.getNamespaceURI(),
                 "localName", en.getLocalName());
    }

    public void locationHintXSD(String namespace, String target) {
        traceEvent("locationHintXSD",
                 "namespace", namespace,
                 "locationURI", target);
    }

    public void locationHintDTD(String namespace, Entity target) {
        // A DTD hint is an Entity rather than a URI, so its system and public identifiers are
        // printed as two separate pairs.
        traceEvent("locationHintDTD",
                 "namespace", namespace,
                 "systemId", target.getSystemId(),
                 "publicId", target.getPublicId());
    }

    public void locationHintXDR(String namespace, String target) {
        traceEvent("locationHintXDR",
                 "namespace", namespace,
                 "locationURI", target);
    }

    public void locationHintSOX(String namespace, String target) {
        traceEvent("locationHintSOX",
                 "namespace", namespace,
                 "locationURI", target);
    }
    
    /**
     * Prints a blank line, then the header alone; for example, endDocument prints
     * "{LocationHintTracer}endDocument:".
     */
    private void traceEvent(String name) {
        System.out.println("");
        StringBuffer sb = new StringBuffer();
        sb.append(OPEN_BRACE);
        sb.append(TRACE_TAG);
        sb.append(CLOSE_BRACE);
        sb.append(name);
        sb.append(COLON);
        
        System.out.println(sb.toString());
    }

    /**
     * The header and the pair go on separate lines; startDocument("a.xml") prints
     * "{LocationHintTracer}startDocument:" followed by "locationURI=a.xml".
     */
    private void traceEvent(String name, String p1, String v1) {
        System.out.println("");
        StringBuffer sb = new StringBuffer();
        sb.append(OPEN_BRACE);
        sb.append(TRACE_TAG);
        sb.append(CLOSE_BRACE);
        sb.append(name);
        sb.append(COLON);
        System.out.println(sb.toString());
        
        sb = new StringBuffer();
        sb.append(p1);
        sb.append(EQUALS);
        sb.append(v1);
        
        System.out.println(sb.toString());
    }

    /**
     * Pairs are joined with a comma and a space, giving for example "namespace=urn:x,
     * locationURI=x.xsd" under the header line.
     */
    private void traceEvent(String name, String p1, String v1, String p2, String v2) {
        System.out.println("");
        StringBuffer sb = new StringBuffer();
        sb.append(OPEN_BRACE);
        sb.append(TRACE_TAG);
        sb.append(CLOSE_BRACE);
        sb.append(name);
        sb.append(COLON);
        System.out.println(sb.toString());
        
        sb = new StringBuffer();
        sb.append(p1);
        sb.append(EQUALS);
        sb.append(v1);
        sb.append(COMMA);
        sb.append(SPACE);
        sb.append(p2);
        sb.append(EQUALS);
        sb.append(v2);
        
        System.out.println(sb.toString());
    }
    
    /**
     * Used for DTD hints, where three pairs fit on one line, for example "namespace=urn:x,
     * systemId=x.dtd, publicId=null" when the entity has no public identifier.
     */
    private void traceEvent(String name, String p1, String v1, String p2, String v2, String p3, String v3) {
        System.out.println("");
        StringBuffer sb = new StringBuffer();
        sb.append(OPEN_BRACE);
        sb.append(TRACE_TAG);
        sb.append(CLOSE_BRACE);
        sb.append(name);
        sb.append(COLON);
        System.out.println(sb.toString());
        
        sb = new StringBuffer();
        
        sb.append(p1);
        sb.append(EQUALS);
        sb.append(v1);
        sb.append(COMMA);
        sb.append(SPACE);

        sb.append(p2);
        sb.append(EQUALS);
        sb.append(v2);
        sb.append(COMMA);
        sb.append(SPACE);

        sb.append(p3);
        sb.append(EQUALS);
        sb.append(v3);
        
        System.out.println(sb.toString());
    }
    
    /**
     * Wraps the text in single quotes, turning abc into 'abc'; null is returned unchanged rather
     * than becoming 'null'.
     */
    private String quote(String s) {
        if (s == null) return s;
        return "'"+s+"'";
    }



}
