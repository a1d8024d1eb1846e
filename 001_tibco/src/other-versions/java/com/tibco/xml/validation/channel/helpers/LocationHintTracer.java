/*
 * Prints each location-hint event it receives to standard output, tracing what a hint source
 * emits. Every event becomes a blank line and a header line of the form
 * {LocationHintTracer}eventName:. When the event carries data, one more line follows with
 * name=value pairs joined by a comma and a space. The print helpers build those lines with
 * StringBuffer from the shared punctuation constants. It exposes a single input channel, which
 * returns this object.
 */
package com.tibco.xml.validation.channel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.validation.channel.LocationHintHandler;

public class LocationHintTracer
  implements ChannelComponent, LocationHintHandler {
  /**
   * This is the only channel; each of the three channel lookups rejects every other name with
   * IllegalArgumentException.
   */
  public static final String CHANNEL_INPUT = "input";
  
  private static final String TRACER_NAME = "LocationHintTracer";
  private static final String SEPARATOR_DOT = ".";
  private static final String OPEN_BRACE = "{";
  private static final String CLOSE_BRACE = "}";
  private static final String OPEN_PAREN = "(";
  private static final String CLOSE_PAREN = ")";
  private static final String EQUALS = "=";
  private static final String COMMA = ",";
  private static final String SPACE = " ";
  private static final String COLON = ":";
  
  /**
   * The default constructor.
   */
  public LocationHintTracer() {
  }
  
  public Object getChannel(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return this;
    }
    
    throw new IllegalArgumentException(this.getClass().getName() + ".getChannel('" + channelName + "')");
  }
  
  public String getChannelType(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";
    }
    
    throw new IllegalArgumentException(this.getClass().getName() + ".getChannelType('" + channelName + "')");
  }
  
  /**
   * Uses mode 1, the same mode the multicast helper gives its input channel.
   */
  public int getChannelMode(String channelName) {
    if (channelName.equals(CHANNEL_INPUT)) {
      return 1;
    }
    
    throw new IllegalArgumentException(this.getClass().getName() + ".getChannelMode('" + channelName + "')");
  }
  
  public String[] getChannelNames() {
    return new String[] { CHANNEL_INPUT };
  }
  
  /**
   * The root namespace URI is printed under the label locationURI, so startDocument("urn:a")
   * prints locationURI=urn:a.
   */
  public void startDocument(String rootNamespaceURI) {
    printEventWithPair("startDocument", "locationURI", rootNamespaceURI);
  }
  
  public void endDocument() {
    printEventName("endDocument");
  }
  
  public void documentElement(ExpandedName rootName) {
    // rootName is dereferenced, so a null name throws NullPointerException before anything is
    // printed.
    printEventWithTwoPairs("documentElement", "namespace", rootName.getNamespaceURI(), "localName", rootName.getLocalName());
  }
  
  public void locationHintXSD(String namespaceURI, String location) {
    printEventWithTwoPairs("locationHintXSD", "namespace", namespaceURI, "locationURI", location);
  }
  
  public void locationHintDTD(String namespaceURI, Entity entity) {
    // Likewise, a null entity throws before anything is printed, while a null system or public id
    // prints as the text null.
    printEventWithThreePairs("locationHintDTD", "namespace", namespaceURI, "systemId", entity.getSystemId(), "publicId", entity.getPublicId());
  }
  
  public void locationHintXDR(String namespaceURI, String location) {
	printEventWithTwoPairs("locationHintXDR", "namespace", namespaceURI, "locationURI", location);
  }
  
  public void locationHintSOX(String namespaceURI, String location) {
	printEventWithTwoPairs("locationHintSOX", "namespace", namespaceURI, "locationURI", location);
  }
  
  /**
   * For endDocument this prints an empty line and then {LocationHintTracer}endDocument: with no
   * pair line.
   */
  private void printEventName(String event) {
    System.out.println("");
    StringBuffer eventBuffer = new StringBuffer();
    eventBuffer.append(OPEN_BRACE);
    eventBuffer.append(TRACER_NAME);
    eventBuffer.append(CLOSE_BRACE);
    eventBuffer.append(event);
    eventBuffer.append(COLON);
    System.out.println(eventBuffer.toString());
  }
  
  /**
   * Values are appended unquoted, so a null value prints as null, for example locationURI=null.
   */
  private void printEventWithPair(String event, String name, String value) {
    System.out.println("");
    StringBuffer eventBuffer = new StringBuffer();
    eventBuffer.append(OPEN_BRACE);
    eventBuffer.append(TRACER_NAME);
    eventBuffer.append(CLOSE_BRACE);
    eventBuffer.append(event);
    eventBuffer.append(COLON);
    System.out.println(eventBuffer.toString());
    StringBuffer pairBuffer = new StringBuffer();
    pairBuffer.append(name);
    pairBuffer.append(EQUALS);
    pairBuffer.append(value);
    System.out.println(pairBuffer.toString());
  }
  
  /**
   * For example, locationHintXSD("urn:a", "a.xsd") yields the line namespace=urn:a,
   * locationURI=a.xsd after the header.
   */
  private void printEventWithTwoPairs(String event, String name1, String value1, String name2, String value2) {
    System.out.println("");
    StringBuffer eventBuffer = new StringBuffer();
    eventBuffer.append(OPEN_BRACE);
    eventBuffer.append(TRACER_NAME);
    eventBuffer.append(CLOSE_BRACE);
    eventBuffer.append(event);
    eventBuffer.append(COLON);
    System.out.println(eventBuffer.toString());
    StringBuffer pairBuffer = new StringBuffer();
    pairBuffer.append(name1);
    pairBuffer.append(EQUALS);
    pairBuffer.append(value1);
    pairBuffer.append(COMMA);
    pairBuffer.append(SPACE);
    pairBuffer.append(name2);
    pairBuffer.append(EQUALS);
    pairBuffer.append(value2);
    System.out.println(pairBuffer.toString());
  }
  
  /**
   * Only locationHintDTD uses this, giving a pair line such as namespace=urn:a, systemId=s.dtd,
   * publicId=p.
   */
  private void printEventWithThreePairs(String event, String name1, String value1, String name2, String value2, String name3, String value3) {
    System.out.println("");
    StringBuffer eventBuffer = new StringBuffer();
    eventBuffer.append(OPEN_BRACE);
    eventBuffer.append(TRACER_NAME);
    eventBuffer.append(CLOSE_BRACE);
    eventBuffer.append(event);
    eventBuffer.append(COLON);
    System.out.println(eventBuffer.toString());
    StringBuffer pairBuffer = new StringBuffer();
    pairBuffer.append(name1);
    pairBuffer.append(EQUALS);
    pairBuffer.append(value1);
    pairBuffer.append(COMMA);
    pairBuffer.append(SPACE);
    pairBuffer.append(name2);
    pairBuffer.append(EQUALS);
    pairBuffer.append(value2);
    pairBuffer.append(COMMA);
    pairBuffer.append(SPACE);
    pairBuffer.append(name3);
    pairBuffer.append(EQUALS);
    pairBuffer.append(value3);
    System.out.println(pairBuffer.toString());
  }
  
  /**
   * Returns null unchanged and otherwise wraps the value in single quotes, so abc becomes 'abc'.
   */
  private String quote(String value) {
    if (null == value) {
      return value;
    }
    else {
      return "'" + value + "'";
    }
  }
}
