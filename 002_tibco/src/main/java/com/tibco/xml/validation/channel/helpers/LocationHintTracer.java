/*
 * Writes each location hint event it receives to standard output. It is a black box with one
 * channel, "input", which returns the tracer itself. A hint supplier connected through the
 * connection builder therefore calls the event methods directly. Each event method passes its name
 * and labelled values to one of four print helpers, which differ only in how many name=value pairs
 * they write. Nothing is kept between calls, so events print in arrival order and no pairing of
 * startDocument with endDocument is checked.
 */
package com.tibco.xml.validation.channel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder;

/**
 * A LocationHintHandler that prints event information to standard output.
 */
public class LocationHintTracer implements IBlackBox, LocationHintHandler {

    /**
     * Only channel name this box accepts; every channel lookup calls equals on the given name, so
     * a null name throws NullPointerException rather than IllegalArgumentException.
     */
    public static final String CHANNEL_INPUT = "input";

    /**
     * Printed between braces before each event name, giving headers such as
     * {LocationHintTracer}endDocument: that mark the tracer's lines apart from other console
     * output.
     */
    private static final String TRACER_NAME = "LocationHintTracer";
    
    private static final String DOT = ".";
    
    private static final String OPEN_BRACE = "{";
    
    private static final String CLOSE_BRACE = "}";
    
    private static final String OPEN_PAREN = "(";
    
    private static final String CLOSE_PAREN = ")";
    
    private static final String EQUALS = "=";
    
    private static final String COMMA = ",";
    
    private static final String SPACE = " ";
    
    private static final String COLON = ":";

    /**
     * Returning the tracer itself is how the connection builder obtains the LocationHintHandler to
     * register with a supplier; any other name is rejected, with the name quoted in the message.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return this;
        }

        throw new IllegalArgumentException(getClass().getName()
                + ".getChannel('" + name + "')");
    }

    /**
     * Reports the connection builder's type string so the runtime can tell which builder wires
     * this channel; the multicast helper reports the same string for both of its channels.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return LocationHintConnectionBuilder.CHANNEL_TYPE;
        }

        throw new IllegalArgumentException(getClass().getName()
                + ".getChannelType('" + name + "')");
    }

    /**
     * Mode 1 for input matches the value the multicast helper gives its own input channel, whereas
     * that helper's output channel uses 0.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return 1;
        }

        throw new IllegalArgumentException(getClass().getName()
                + ".getChannelMode('" + name + "')");
    }

    /**
     * A new array is built on each call, so a caller may change it without affecting later calls.
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT };
    }

    public void startDocument(String locationURI) {
        printEventWithPair("startDocument", "locationURI", locationURI);
    }

    public void endDocument() {
        printEvent("endDocument");
    }

    /**
     * elementName must be non-null; its namespace URI and local name are printed as two pairs.
     */
    public void documentElement(ExpandedName elementName) {
        printEventWithTwoPairs( "documentElement", 
                                "namespace", 
                                elementName.getNamespaceURI(), 
                                "localName", 
                                elementName.getLocalName());        
    }

    public void locationHintXSD(String namespace, String locationURI) {
        printEventWithTwoPairs( "locationHintXSD", 
                                "namespace", 
                                namespace, 
                                "locationURI", 
                                locationURI);
    }

    /**
     * dtdEntity must be non-null; its system and public identifiers are printed as given, and a
     * null identifier shows as the text null because that is how StringBuffer.append writes a null
     * String.
     */
    public void locationHintDTD(String namespace, Entity dtdEntity) {
        printEventWithThreePairs( "locationHintDTD", 
                                "namespace", 
                                namespace, 
                                "systemId", 
                                dtdEntity.getSystemId(),
                                "publicId",
                                dtdEntity.getPublicId());
    }

    public void locationHintXDR(String namespace, String locationURI) {
        printEventWithTwoPairs( "locationHintXDR", 
                                "namespace", 
                                namespace, 
                                "locationURI", 
                                locationURI);
    }
    
    public void locationHintSOX(String namespace, String locationURI) {
        printEventWithTwoPairs( "locationHintSOX", 
                                "namespace", 
                                namespace, 
                                "locationURI", 
                                locationURI);        
    }

    /**
     * Each print helper starts with an empty line so successive events are separated by a blank
     * line; endDocument, for example, prints a blank line and then
     * {LocationHintTracer}endDocument:.
     */
    private void printEvent(String event) {
        System.out.println("");
    
        StringBuffer buffer = new StringBuffer();
        buffer.append(OPEN_BRACE);
        buffer.append(TRACER_NAME);
        buffer.append(CLOSE_BRACE);
        buffer.append(event);
        buffer.append(COLON);
    
        System.out.println(buffer.toString());
    }
    
    /**
     * Writes the header line and then one line name1=value1, so startDocument("a.xml") ends with
     * locationURI=a.xml; values are appended unquoted.
     */
    private void printEventWithPair(String event, String name1, String value1) {
        System.out.println("");
    
        StringBuffer buffer = new StringBuffer();
        buffer.append(OPEN_BRACE);
        buffer.append(TRACER_NAME);
        buffer.append(CLOSE_BRACE);
        buffer.append(event);
        buffer.append(COLON);
    
        System.out.println(buffer.toString());
    
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append(name1);
        buffer2.append(EQUALS);
        buffer2.append(value1);
    
        System.out.println(buffer2.toString());
    }
    
    /**
     * Pairs are joined by a comma and a space, so locationHintXSD("urn:x", "x.xsd") prints the
     * header and then namespace=urn:x, locationURI=x.xsd.
     */
    private void printEventWithTwoPairs(String event, String name1, String value1, String name2, String value2) {
        System.out.println("");
    
        StringBuffer buffer = new StringBuffer();
        buffer.append(OPEN_BRACE);
        buffer.append(TRACER_NAME);
        buffer.append(CLOSE_BRACE);
        buffer.append(event);
        buffer.append(COLON);
    
        System.out.println(buffer.toString());
    
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append(name1);
        buffer2.append(EQUALS);
        buffer2.append(value1);
        buffer2.append(COMMA);
        buffer2.append(SPACE);
        buffer2.append(name2);
        buffer2.append(EQUALS);
        buffer2.append(value2);
    
        System.out.println(buffer2.toString());
    }
    
    /**
     * Same layout as the two-pair helper with a third pair appended; the DTD hint is the only
     * caller.
     */
    private void printEventWithThreePairs(String event, String name1, String value1, String name2, String value2, String name3, String value3) {
        System.out.println("");
    
        StringBuffer buffer = new StringBuffer();
        buffer.append(OPEN_BRACE);
        buffer.append(TRACER_NAME);
        buffer.append(CLOSE_BRACE);
        buffer.append(event);
        buffer.append(COLON);
    
        System.out.println(buffer.toString());
    
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append(name1);
        buffer2.append(EQUALS);
        buffer2.append(value1);
        buffer2.append(COMMA);
        buffer2.append(SPACE);
        buffer2.append(name2);
        buffer2.append(EQUALS);
        buffer2.append(value2);
        buffer2.append(COMMA);
        buffer2.append(SPACE);
        buffer2.append(name3);
        buffer2.append(EQUALS);
        buffer2.append(value3);
    
        System.out.println(buffer2.toString());
    }
    
    private String quoteValue(String input) {
        if (input == null) {
            return input;
        }
    
        return "'" + input + "'";
    }

}
