/*
 * Prints the DTD notation and unparsed entity declarations it receives on its single input channel
 * to standard output, one labelled field per line. The component itself is the channel, so the DTD
 * connection builder adds this object as a handler on the source.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.connector.DtdConnectionBuilder;

import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;

/**
 * DtdPrinter
 */
public class DtdPrinter implements ChannelComponent, DTDHandler {
  public static final String INPUT_CHANNEL = "input";

  private StringBuffer buffer = new StringBuffer();
  
  public Object getChannel(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return this; 
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
  }

  public String getChannelType(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      // The channel type is the DTD connection builder's name, so connections to this input go
      // through that builder.
      return DtdConnectionBuilder.CLASS_NAME;
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
  }

  public int getChannelMode(String name) {
    if (name.equals(INPUT_CHANNEL)) {
      return MODE_INPUT;
    }
    throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
  }

  public String[] getChannelNames() {
    return new String[] {INPUT_CHANNEL};
  }


  public void notationDecl(String name, String publicId, String systemId) throws SAXException {
    // Each declaration starts with a blank line to separate it from the previous one.
    System.out.println("");
    System.out.println("notationDecl:");
    System.out.println("-------------");
    System.out.println("name     =" + quote(name));
    System.out.println("publicId =" + quote(publicId));
    System.out.println("systemId =" + quote(systemId));
  }

  public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
    System.out.println("");
    System.out.println("notationDecl:");
    System.out.println("-------------");
    System.out.println("name         =" + quote(name));
    System.out.println("publicId     =" + quote(publicId));
    System.out.println("systemId     =" + quote(systemId));
    System.out.println("notationName =" + quote(notationName));
  }


  /**
   * Wraps non-null values in single quotes so that empty strings and surrounding spaces stay
   * visible. Null is returned as is and prints as null. Example: systemId a.dtd prints as systemId
   * ='a.dtd'.
   */
  private String quote(String input) {
    if (input == null) {
      return input;
    }
    return "'" + input + "'";
  }
}
