/*
 * Prints a trace of each XML stream event to standard output and then passes the same event on to
 * a downstream handler, so it can sit between a stream source and its consumer. The cursor must be
 * set through setDocumentCursor before any event arrives, because every event method reads node
 * details from that shared cursor. Each event first prints a separator, then a header for document
 * and element boundaries, and then the node details. The event is forwarded only after that. Both
 * channel names resolve to this object, which acts as the input and the output of the filter.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlStreamTracer implements XmlStreamFilter, IBlackBox {
	/**
	 * Input channel name: getChannel returns this tracer, and getChannelMode reports 1 for it.
	 */
	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
	/**
	 * Output channel name: getChannel also returns this tracer, so a connection builder can call
	 * setXmlStreamHandler on it. getChannelMode reports 0.
	 */
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
  /*********************************************************************************************************************
   * 
   *  Methods
   * 
   ********************************************************************************************************************/
  
  public XmlStreamTracer () {
    // Without an explicit handler, events are forwarded to a new XmlStreamTermination, so handler
    // starts non-null.
    handler = new XmlStreamTermination ();
  }
  
  public XmlStreamTracer (XmlStreamHandler h) {
    handler = h;
  }

	public Object getChannel(String channelName) {
    if (channelName.equals (CHANNEL_STREAM_HANDLER)) {
      return this;
    }
    if (channelName.equals (CHANNEL_STREAM_SUPPLIER)) {
      return this;
    }
		// Any other name is rejected. The message carries the class name and the requested name,
		// for example XmlStreamTracer.getChannel('foo').
		throw new IllegalArgumentException(getClass ().getName ()+".getChannel('"+channelName+"')");
	}

	public String getChannelType(String channelName) {
    if (channelName.equals (CHANNEL_STREAM_HANDLER)) {
      // Both channels report the same string as XmlStreamConnectionBuilder.CHANNEL_TYPE, so that
      // builder wires either side of the tracer.
      return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
    }
    if (channelName.equals (CHANNEL_STREAM_SUPPLIER)) {
      return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
    }
		throw new IllegalArgumentException(getClass ().getName ()+".getChannelType('"+channelName+"')");
	}

	public int getChannelMode(String channelName) {
    if (channelName.equals (CHANNEL_STREAM_HANDLER)) {
      return 1;
    }
    if (channelName.equals (CHANNEL_STREAM_SUPPLIER)) {
      return 0;
    }
		throw new IllegalArgumentException(getClass ().getName ()+".getChannelMode('"+channelName+"')");
	}

	public String[] getChannelNames() {
    return new String[] {
      CHANNEL_STREAM_HANDLER,
      CHANNEL_STREAM_SUPPLIER
    };
	}
  
  /*********************************************************************************************************************
   * 
   *  XmlStreamHandler implementation
   * 
   ********************************************************************************************************************/

  public void setDocumentLocator(Locator locator) {
    // The locator is forwarded but not kept, because the trace prints only cursor data.
    if (handler != null) {
      handler.setDocumentLocator (locator);
    }
  }
  public void setDocumentCursor(XmlCursor cursor) {
    // The cursor is stored before forwarding, because printNodeInfo reads this field on every
    // later event and would fail if it were still null.
    this.cursor = cursor;
    if (handler != null) {
      handler.setDocumentCursor (cursor);
    }
  }

  public void processingInstruction() throws SAXException {
    // Processing instructions, attributes, text and comments get only a blank separator, not a
    // header, so they appear as details under the preceding element header.
    System.out.println ("");
    // The trace runs before forwarding, so the printed node reflects the cursor before the
    // downstream handler acts on it.
    traceCursor ();
    if (handler != null) {
      handler.processingInstruction ();
    }
  }

  public void startDocument() throws SAXException {
    System.out.println ("");
    System.out.println ("{XmlStreamTracer}startDocument:");
    System.out.println ("-------------------------------");
    traceCursor ();
    if (handler != null) {
      handler.startDocument ();
    }
  }

  public void endDocument() throws SAXException {
    System.out.println ("");
    System.out.println ("{XmlStreamTracer}endDocument:");
    System.out.println ("-----------------------------");
    traceCursor ();
    if (handler != null) {
      handler.endDocument ();
    }
  }

  public void startElement() throws SAXException {
    System.out.println ("");
    System.out.println ("{XmlStreamTracer}startElement:");
    System.out.println ("------------------------------");
    traceCursor ();
    if (handler != null) {
      handler.startElement ();
    }
  }

  public void attribute() throws SAXException {
    System.out.println ("");
    traceCursor ();
    if (handler != null) {
      handler.attribute ();
    }
  }

  public void text() throws SAXException {
    System.out.println ("");
    traceCursor ();
    if (handler != null) {
      handler.text ();
    }
  }

  public void endElement() throws SAXException {
    System.out.println ("");
    System.out.println ("{XmlStreamTracer}endElement:");
    System.out.println ("----------------------------");
    traceCursor ();
    if (handler != null) {
      handler.endElement ();
    }
  }

  public void comment() throws SAXException {
    System.out.println ("");
    traceCursor ();
    if (handler != null) {
      handler.comment ();
    }
  }

  /*********************************************************************************************************************
   * 
   *  XmlStreamSupplier implementation
   * 
   ********************************************************************************************************************/
  
  public void setXmlStreamHandler(XmlStreamHandler h) {
    // Replaces the downstream handler. A null value is allowed, and then events are still traced
    // but not forwarded.
    handler = h;
  }
  
  
  /*********************************************************************************************************************
   * 
   *  trace
   * 
   ********************************************************************************************************************/
  
  private void printNodeInfo () {
    // The node kind is printed for every event, and the name is printed only when the cursor has
    // one.
    System.out.println ("dm:node-kind()     =\""+cursor.getNodeKind ()+"\"");
    ExpandedName name = cursor.getName ();
    if (name != null) {
      System.out.println ("dm:node-name()     ="+XmlTypedValueSupport.getDisplayString (name));
    }
    // A value is printed only for nodes other than elements and documents, so attributes, text,
    // comments and processing instructions show their content.
    if ((cursor.getNodeKind () != XmlNodeKind.ELEMENT) && (cursor.getNodeKind () != XmlNodeKind.DOCUMENT)) {
      // Lexical nodes print their string value quoted, and others print their typed value through
      // getDisplayString.
      if (cursor.isLexical ()) {
        System.out.println ("dm:string-value()  ="+quoteValue (cursor.getStringValue ()));
      } else {
        System.out.println ("dm:typed-value()   ="+XmlTypedValueSupport.getDisplayString (cursor.getTypedValue ()));
      }
    }
    // Declaration and type are printed only for elements and attributes.
    if ((cursor.getNodeKind () == XmlNodeKind.ELEMENT) || (cursor.getNodeKind () == XmlNodeKind.ATTRIBUTE)) {
      System.out.println ("dm:declaration()   ="+cursor.getDeclaration ());
      System.out.println ("dm:type()          ="+cursor.getType ());
    }
    // Each event ends with the node's XPath built from the current cursor position.
    System.out.println ("dm:x-path()        ="+XmlCursorSupport.getStandardXPath (null, cursor, false));
  }
  private void traceCursor () {
    printNodeInfo ();
  }
  /**
   * Wraps a value in single quotes so that leading or trailing spaces show, for example abc
   * becomes 'abc'. A null value is returned as null, and the concatenation above then prints the
   * word null with no quotes.
   */
  private String quoteValue (String s) {
    if (s == null) {
      return s;
    }
    return "'"+s+"'";
  }
  
  /*********************************************************************************************************************
   * 
   *  Attributes
   * 
   ********************************************************************************************************************/

  private XmlCursor         cursor  = null;
  /**
   * The downstream target, set by a constructor or by setXmlStreamHandler. Each event checks it
   * for null before forwarding.
   */
  private XmlStreamHandler  handler = null;
}
