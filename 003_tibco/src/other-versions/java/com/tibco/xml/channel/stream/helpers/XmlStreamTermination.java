package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;


/**
 * XmlStreamTermination is a XML Stream Channel Black Box capable of handling all
 * XML Stream Output Channel events so they are effectively ignored.
 */
public class XmlStreamTermination
	implements
		XmlStreamHandler,
		IBlackBox
{


	/**
	* XmlStreamTermination Channel Object
	* Handle to XML Terminator Xml Stream Handler Interfaces
	*/
	public Object getChannel(String ref) {
	// Only the handler channel exists. A null ref throws NullPointerException, and any other name
	// throws IllegalArgumentException.
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return this;
	}
	
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannel('"+ref+"')");
	}
	/**
	* XmlStreamTermination Channel Types
	* XML Terminator Xml Stream Handler Interface
	*/
	public String getChannelType(String ref) {
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
	}
	
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannelType('"+ref+"')");
	}
	/**
	* XmlStreamTermination Channel Modes
	* XML Terminator Xml Stream Handler Interface
	*/
	public int getChannelMode(String ref) {
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return 1;
	}
	
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+ref+"')");
	}
	/**
	* XmlStreamTermination Channel Names
	* XML Terminator Xml Stream Handler Interface Channel Names
	*/
	public String[] getChannelNames() {
	return new String[]{CHANNEL_STREAM_HANDLER};
	}
	
	// Events that arrive from upstream
	public void setDocumentLocator(org.xml.sax.Locator locator) {}
	/**
	 * Every event is discarded, cursor included. XmlStreamTracer uses this as its default
	 * downstream, so a trace can run with no real consumer.
	 */
	public void setDocumentCursor(XmlCursor cursor) {}
	public void processingInstruction() {}
	public void startDocument() {}
	public void endDocument() {}
	public void startElement() {}
	public void attribute() {}
	public void text() {}
	public void endElement() {}
	public void comment() {}

	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
}
