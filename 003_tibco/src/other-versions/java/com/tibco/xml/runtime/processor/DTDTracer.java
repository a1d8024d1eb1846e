/*
 * Prints each DTD notation declaration and unparsed entity declaration it receives to standard
 * output for tracing. The single input channel returns the object itself, so parser events go
 * straight to the two DTDHandler methods. Each event prints a blank line, a heading with an
 * underline, and then one name=value line per argument.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;

/**
 * Descriptor for a DTD tracer component.
 */

public class DTDTracer implements IBlackBox, DTDHandler {

  /**
   * The connection name for the input stream (of event notifications).
   */

  public final static String CHANNEL_INPUT = "input";

  private StringBuffer buffer = new StringBuffer();

  /**
   * Returns this, so the object is both the component and its own handler.
   */
  public Object getChannel(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return this;
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return "com.tibco.xml.runtime.connector.DTDConnectionBuilder";
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_INPUT)) {
      return 1;
    } else {
      throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
  }

  public String[] getChannelNames() {
    return new String[] { CHANNEL_INPUT };
  }

  /* (non-Javadoc)
   * @see org.xml.sax.DTDHandler#notationDecl(java.lang.String, java.lang.String, java.lang.String)
   */
  public void notationDecl(String name, String publicId, String systemId) throws SAXException {
    System.out.println("");
    System.out.println("notationDecl:");
    System.out.println("-------------");
    // The padding in the labels lines up the equals signs within one block.
    System.out.println("name     ="+quote(name));
    System.out.println("publicId ="+quote(publicId));
    System.out.println("systemId ="+quote(systemId));
  }

  /* (non-Javadoc)
   * @see org.xml.sax.DTDHandler#unparsedEntityDecl(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
    System.out.println("");
    System.out.println("notationDecl:");
    System.out.println("-------------");
    System.out.println("name         ="+quote(name));
    System.out.println("publicId     ="+quote(publicId));
    System.out.println("systemId     ="+quote(systemId));
    System.out.println("notationName ="+quote(notationName));
  }


  /**
   * Wraps a value in single quotes, so a.dtd prints as 'a.dtd'. A null is returned unchanged, and
   * string concatenation then prints the bare word null, which sets a missing id apart from a
   * quoted value.
   */
  private String quote(String s) {
    if (s == null) {
      return s;
    } else {
      return "'"+s+"'";
    }
  }
}
