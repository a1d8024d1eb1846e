/*
 * A component that exposes itself under two named channels, a stream handler and a remark
 * supplier, and reports a builder class name and a mode for each. Its property, remark-handler and
 * stream callbacks do nothing. It only records the locator and cursor it is given.
 */
package com.tibco.xml.validation.template;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Template black box exposing a stream handler channel and a remark supplier channel.
 */
public class ValidatorTemplate implements PropertyConsumer, XmlRemarkSupplier, XmlStreamHandler, IBlackBox {
	
	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
	public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
	
	public void setPropertyProvider(PropertyProvider provider) {
	}
	/**
	 * Both known names return this object, since it implements both channel interfaces; any other
	 * name throws IllegalArgumentException naming the class and the requested channel.
	 */
	public Object getChannel(String name) {
		if (name.equals(CHANNEL_STREAM_HANDLER)) {
			return this;
		}
		if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
			return this;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
	}
	/**
	 * Uses the same name check as getChannel and maps each channel to a fully qualified builder
	 * class name.
	 */
	public String getChannelType(String name) {
		if (name.equals(CHANNEL_STREAM_HANDLER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		}
		if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
			return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
	}
	/**
	 * Returns 1 for the stream handler and 0 for the remark supplier; unknown names throw.
	 */
	public int getChannelMode(String name) {
		if (name.equals(CHANNEL_STREAM_HANDLER)) {
			return 1;
		}
		if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
			return 0;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
	}
	/**
	 * Lists exactly the names that getChannel, getChannelType and getChannelMode accept.
	 */
	public String[] getChannelNames() {
		return new String[] { CHANNEL_STREAM_HANDLER, CHANNEL_REMARK_SUPPLIER };
	}
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}
	private Locator locator = null;
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
	}
	private XmlCursor cursor = null;
	public void setXmlRemarkHandler(XmlRemarkHandler handler) {
	}
	public void startDocument() {
	}
	public void endDocument() {
	}
	public void startElement() {
	}
	public void attribute() {
	}
	public void text() {
	}
	public void comment() throws SAXException {
	}
	public void processingInstruction() {
	}
	public void endElement() {
	}

}
