/*
 * Sits between an XmlStream supplier and a downstream XmlStreamHandler. For each event it prints
 * details of the current cursor node to standard output, then forwards the event unchanged. The
 * cursor from setDocumentCursor is stored and read at every traced event, so it must be set before
 * the first event. Both channels return this object, and setXmlStreamHandler replaces the
 * downstream handler. Document and element start and end events get a banner; the other events
 * print only a blank line before the node details.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Traces the stages of XmlStream processing- events into standard streams.
 */
public class XmlStreamTracer
		implements ChannelComponent, XmlStreamFilter {

	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	/**
	 * Set only by setDocumentCursor and read by printNodeDetails on every event.
	 */
	private XmlCursor cursor = null;
	private XmlStreamHandler handler = null;

	public XmlStreamTracer() {
		// With no handler given, events are forwarded to an XmlStreamTermination.
		this.handler = new XmlStreamTermination();
	}

	/**
	 * A null handler is allowed, because each forwarding method checks for null before calling it.
	 */
	public XmlStreamTracer(XmlStreamHandler handler) {
		this.handler = handler;
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
	public Object getChannel(String ChannelName) {
		if (ChannelName.equals(CHANNEL_STREAM_HANDLER)) {
			return this;
		} else if (ChannelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return this;
		}
		throw new IllegalArgumentException(getClass().getName()
			+ ".getChannel('" + ChannelName + "')");
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
	 */
	public String getChannelType(String ChannelName) {
		if (ChannelName.equals(CHANNEL_STREAM_HANDLER)) {
			return XmlStreamConnectionBuilder.CHANNEL_TYPE;
		} else if (ChannelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return XmlStreamConnectionBuilder.CHANNEL_TYPE;
		}
		throw new IllegalArgumentException(getClass().getName()
			+ ".getChannelType('" + ChannelName + "')");
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String ChannelName) {
		if (ChannelName.equals(CHANNEL_STREAM_HANDLER)) {
			// Mode 1 for the handler input and 0 for the supplier output, matching the other
			// components here.
			return 1;
		} else if (ChannelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;
		}
		throw new IllegalArgumentException(getClass().getName()
			+ ".getChannelMode('" + ChannelName + "')");
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
	 */
	public String[] getChannelNames() {
		return new String[] { CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER};
	}

	// XmlStreamHandler events: trace the current node, then pass on
	public void setDocumentLocator(Locator locator) {
		if (this.handler != null) {
			handler.setDocumentLocator(locator);
		}
	}

	public void setDocumentCursor(XmlCursor cursor) {
		// The cursor is stored before forwarding, so the trace and the downstream handler read the
		// same cursor.
		this.cursor = cursor;
		if (this.handler != null) {
			handler.setDocumentCursor(cursor);
		}
	}

	public void processingInstruction() throws SAXException {

		System.out.println("");
		// The node is traced before forwarding, so the output shows it as it was before the
		// downstream handler ran.
		traceCurrentNode();
		if (this.handler != null) {
			handler.processingInstruction();
		}
	}

	public void startDocument() throws SAXException {
		System.out.println("");
		System.out.println("{XmlStreamTracer}startDocument:");
		System.out.println("-------------------------------");
		traceCurrentNode();
		if (this.handler != null) {
			handler.startDocument();
		}

	}

	public void endDocument() throws SAXException {
		System.out.println("");
		System.out.println("{XmlStreamTracer}endDocument:");
		System.out.println("-----------------------------");
		traceCurrentNode();
		if (this.handler != null) {
			handler.endDocument();
		}
	}

	public void startElement() throws SAXException {
		System.out.println("");
		System.out.println("{XmlStreamTracer}startElement:");
		System.out.println("------------------------------");
		traceCurrentNode();
		if (this.handler != null) {
			handler.startElement();
		}

	}

	public void attribute() throws SAXException {
		System.out.println("");
		traceCurrentNode();
		if (this.handler != null) {
			handler.attribute();
		}
	}

	public void text() throws SAXException {
		System.out.println("");
		traceCurrentNode();
		if (this.handler != null) {
			handler.text();
		}
	}

	public void endElement() throws SAXException {
		System.out.println("");
		System.out.println("{XmlStreamTracer}endElement:");
		System.out.println("----------------------------");
		traceCurrentNode();
		if (this.handler != null) {
			handler.endElement();
		}
	}

	public void comment() throws SAXException {
		System.out.println("");
		traceCurrentNode();

		if (this.handler != null) {
			handler.comment();
		}
	}

	public void setXmlStreamHandler(XmlStreamHandler handler) {
		// Replaces the downstream handler, including the default XmlStreamTermination; null stops
		// forwarding while tracing goes on.
		this.handler = handler;
	}

	private void printNodeDetails() {

		// Reads the stored cursor directly, so a cursor must already have been supplied through
		// setDocumentCursor.
		System.out.println("dm:node-kind()     =\"" + cursor.getNodeKind()
			+ "\"");
		ExpandedName name = cursor.getName();
		if (name != null) {
			System.out.println("dm:node-name()     ="
				+ XmlTypedValueSupport.getDisplayString(name));
		}
		// A value is printed for every node kind except element and document; for example, an
		// attribute or text node prints its value, while an element does not.
		if (cursor.getNodeKind() != XmlNodeKind.ELEMENT
			&& cursor.getNodeKind() != XmlNodeKind.DOCUMENT) {
			// Lexical nodes print their string value in quotes; the others print the display
			// string of their typed value.
			if (cursor.isLexical())
			{
				System.out.println("dm:string-value()  ="
					+ quoteValue(cursor.getStringValue()));
			} else {
				System.out.println("dm:typed-value()   ="
					+ XmlTypedValueSupport.getDisplayString(cursor
						.getTypedValue()));
			}
		}
		// Declaration and type are printed only for elements and attributes, so an attribute gets
		// both its value line and these two lines.
		if (cursor.getNodeKind() == XmlNodeKind.ELEMENT
			|| cursor.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
			System.out.println("dm:declaration()   ="
				+ cursor.getDeclaration());
			System.out.println("dm:type()          =" + cursor.getType());
		}
		// The XPath of the current node is built from the cursor, with null as the first argument
		// and false as the last.
		System.out.println("dm:x-path()        ="
			+ XmlCursorSupport.getStandardXPath(null, cursor, false));
	}

	/**
	 * Every event method goes through here to print the current node.
	 */
	private void traceCurrentNode() {
		printNodeDetails();
	}

	private String quoteValue(String value) {
		// A null value is returned as is, and the caller's string concatenation prints it
		// unquoted; any other value is wrapped in single quotes, so abc prints as 'abc'.
		if (value == null)
			return value;
		return "'" + value + "'";
	}
}
