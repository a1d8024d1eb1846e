/*
 * Fans each DOM document out to every registered DOMHandler, in the order they were added, without
 * reading or changing it. One object is both the input channel, as a DOMHandler, and the output
 * channel, as a DOMSupplier, so getChannel returns itself for either name. Handlers live in a list
 * that addDOMHandler fills and removeDOMHandler trims. With none registered, process does nothing.
 */
package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Passes each processed Document on to all registered DOM handlers.
 */
public class DOMMulticastHelper implements ChannelComponent, DOMHandler, DOMSupplier {
	/**
	 * Any other channel name makes getChannel, getChannelType and getChannelMode throw
	 * IllegalArgumentException.
	 */
	public static final String CHANNEL_INPUT = "DOMHandler";
	public static final String CHANNEL_OUTPUT = "DOMSupplier";
	
	/**
	 * Duplicates are kept, so a handler added twice receives each document twice. Removal drops
	 * one occurrence at a time.
	 */
	private List/* <DOMHandler> */ handlers = new ArrayList/* <DOMHandler> */();
	
	public DOMMulticastHelper() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return this;
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return this;
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannel('" + channelName + "')");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelType('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		// 1 marks an input channel, 0 an output channel
		if (channelName.equals(CHANNEL_INPUT)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return 0;
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelMode('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
	 */
	public String[] getChannelNames() {
		return new String[]{CHANNEL_INPUT, CHANNEL_OUTPUT};
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMHandler#process(org.w3c.dom.Document, java.lang.String)
	 */
	public void process(final Document doc, final String type) throws SAXException {
		// The count is taken once, so a handler registered while the loop runs is not called for
		// this document. An exception from a handler skips those after it.
		int count = handlers.size();
		for (int i = 0; i < count; i++) {
			DOMHandler handler = (DOMHandler) handlers.get(i);
			handler.process(doc, type);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void addDOMHandler(DOMHandler domHandler) {
		handlers.add(domHandler);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void removeDOMHandler(DOMHandler domHandler) {
		// Removing a handler that was never added leaves the list unchanged.
		handlers.remove(domHandler);
	}
}
