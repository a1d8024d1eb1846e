/*
 * Ends a DOM chain: it accepts documents on a single input channel and discards them, forwarding
 * nothing and keeping no state. getChannel returns the object itself for that name. getChannel,
 * getChannelType and getChannelMode throw IllegalArgumentException for any other name, including
 * an output name, so nothing can be wired downstream of it.
 */
package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.runtime.ChannelComponent;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Terminating DOM handler won't pass processed Document on to any other party
 *
 */
public class DOMTermination implements ChannelComponent, DOMHandler {
	/**
	 * The only channel. It carries the same name as the input channel of DOMTracer and
	 * DOMMulticastHelper.
	 */
	public static final String CHANNEL_INPUT = "DOMHandler";
	
	public DOMTermination() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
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
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelType('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		// 1 marks an input channel
		if (channelName.equals(CHANNEL_INPUT)) {
			return 1;
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelMode('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
	 */
	public String[] getChannelNames() {
		// A one-element array, since this component has no output channel.
		return new String[]{CHANNEL_INPUT};
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMHandler#process(org.w3c.dom.Document, java.lang.String)
	 */
	public void process(final Document doc, final String target) throws SAXException {
	}

}
