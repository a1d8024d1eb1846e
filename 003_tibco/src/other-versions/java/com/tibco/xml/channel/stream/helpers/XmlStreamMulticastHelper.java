/*
 * Fans each stream event out to a list of handlers, calling them in the order they were added;
 * comments are dropped. It is also a box with two named channels that both return this object, so
 * a connection builder can wire it as a handler on one side and as a supplier on the other. Any
 * other channel name makes each channel query throw IllegalArgumentException.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplierMulticast;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Default Multicast XmlStreamHandler and XmlStreamSupplier which has any number of
 * XmlStreamHandler.
 * <p>
 * The single handler should feed this multicast event handler.
 * It will pass on the events to each of the multiple handlers.
 */
public class XmlStreamMulticastHelper implements
		XmlStreamHandler, XmlStreamSupplierMulticast, IBlackBox {

	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";

	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";

	@Override
	public Object getChannel(String channelName) {
		Object channel;
		// Both names map to the same object; only the role a connection gives it differs.
		if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
			channel = this;
		} else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			channel = this;
		} else {
			throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
		}
		return channel;
	}

	@Override
	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
			// Both channels report the same builder type, so one connection builder wires either
			// side.
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		} else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		} else {
			throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
		}
	}

	@Override
	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
			// The two channels differ only in the mode value returned here.
			return 1;
		} else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;
		} else {
			throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
		}
	}

	@Override
	public String[] getChannelNames() {
		// Lists exactly the two names that getChannel accepts.
		return new String[] {CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER};
	}

	@Override
	public void setDocumentLocator(Locator aLocator) {
		// The size is read once before the loop; if a handler throws, the handlers after it do not
		// receive the call.
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).setDocumentLocator(aLocator);
		}
	}

	@Override
	public void setDocumentCursor(XmlCursor aCursor) {
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).setDocumentCursor(aCursor);
		}
	}

	@Override
	public void processingInstruction() throws SAXException {
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).processingInstruction();
		}
	}

	@Override
	public void startDocument() throws SAXException {
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).startDocument();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).endDocument();
		}
	}

	@Override
	public void startElement() throws SAXException {
		// Each handler receives the event in list order; a SAXException from one stops delivery to
		// the handlers after it.
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).startElement();
		}
	}

	@Override
	public void attribute() throws SAXException {
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).attribute();
		}
	}

	@Override
	public void text() throws SAXException {
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).text();
		}
	}

	@Override
	public void endElement() throws SAXException {
		for (int i=0, s=handlers.size(); i<s; i++) {
			((XmlStreamHandler)handlers.get(i)).endElement();
		}
	}

	@Override
	public void comment() throws SAXException {
		// Comments are not passed on to the handlers.
	}

	@Override
	public void addXmlStreamHandler(XmlStreamHandler aHandler) {
		// Duplicates are allowed, so a handler added twice receives every event twice.
		handlers.add(aHandler);
	}

	@Override
	public void removeXmlStreamHandler(XmlStreamHandler aHandler) {
		// Only the first equal entry is removed.
		handlers.remove(aHandler);
	}

	@Override
	public Iterator getXmlStreamHandlers() {
		// The iterator runs over the live list, so adding or removing handlers during iteration
		// makes its next step throw ConcurrentModificationException.
		return handlers.iterator();
	}

	/**
	 * A raw list whose entries are cast to XmlStreamHandler on each dispatch.
	 */
	private List handlers = new ArrayList();

}
