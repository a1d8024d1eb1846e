/*
 * Accepts every XML stream event and discards it, so that a pipeline's last stream output can be
 * connected to a real handler channel. getChannel hands back the component itself for its single
 * channel name, and getChannelType and getChannelMode describe that channel. Any other name makes
 * all three throw IllegalArgumentException. Every handler method, the locator and cursor setters
 * included, has an empty body, so events can arrive in any order and nothing is kept between
 * documents.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Locator;

/**
 * Terminating component for an XML stream pipeline.
 * 
 * This is intended to prevent errors associated with unconnected channels.
 *
 */
public class XmlStreamTermination implements ChannelComponent, XmlStreamHandler {
    /**
     * Name of the stream handler channel.
     */
	public static final String CHANNEL_STREAM_HANDLER   = "XmlStreamHandler";

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
    public Object getChannel(String channel) {
        // Names are compared with equals on the argument, so a null channel name throws
        // NullPointerException rather than IllegalArgumentException.
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        } else {
            // The message joins the runtime class name and the rejected name, for example a
            // request for "Foo" gives
            // "com.tibco.xml.channel.stream.helpers.XmlStreamTermination.getChannel('Foo')".
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channel+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            // This is the same type string that the stream handler and supplier channels of the
            // multicast and profiler components report.
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channel+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            // The value 1 matches what the other stream components report for their handler
            // channels, while their supplier channels report 0.
            return 1;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channel+"')");
        }
    }
    
    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        // Only the handler channel is listed, because there is no supplier channel and nothing is
        // passed further on.
        return new String[] { CHANNEL_STREAM_HANDLER };
    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
	 */
	public void setDocumentCursor(XmlCursor cursor) {}
	
	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
	 */
	public void processingInstruction() {}

	/**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
     */
    public void startDocument() { }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
     */
    public void endDocument() { }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
     */
    public void startElement() { }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
     */
    public void attribute() { }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
     */
    public void text() { }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
     */
    public void endElement() { }

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
	 */
	public void comment() { }
}
