/*
 * Routes each incoming DOM document to one of two outputs according to a boolean control value. A
 * control event only stores the flag. Documents that follow go to the true output while the flag
 * is set and to the false output otherwise. The two inputs share only this flag, so the order in
 * which control and document events arrive decides the routing.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.connector.BooleanConnectionBuilder;
import com.tibco.xml.runtime.data.BooleanListener;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Routes input documents to the true or false output according to the last control value.
 */
public class ControlRouter implements ChannelComponent {
	public static final String INPUT_CHANNEL = "input";
	public static final String CONTROL_CHANNEL = "control";
	public static final String TRUE_CHANNEL = "true";
	public static final String FALSE_CHANNEL = "false";

	/**
	 * Holds the last value received on the control channel until the next control event. It starts
	 * false, so documents that arrive before any control event take the false branch. Example:
	 * control true, then documents A and B both go to the true output; control false, then C goes
	 * to the false output.
	 */
	private boolean controlFlag = false;

	private DOMHandler inputHandler = new DomRouter();

	private BooleanListener controlChannel = new ControlChannel();

	private DOMMulticastHelper trueOutput = new DOMMulticastHelper();

	private DOMMulticastHelper falseOutput = new DOMMulticastHelper();

	public Object getChannel(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return inputHandler;
		}
		else if (channelName.equals(CONTROL_CHANNEL)) {
			return controlChannel;
		}
		else if (channelName.equals(TRUE_CHANNEL)) {
			// Each branch exposes its own helper's DOM supplier channel, so consumers are attached
			// to the true and false outputs separately.
			return trueOutput.getChannel("DOMSupplier");
		}
		else if (channelName.equals(FALSE_CHANNEL)) {
			return falseOutput.getChannel("DOMSupplier");
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		else if (channelName.equals(CONTROL_CHANNEL)) {
			return BooleanConnectionBuilder.CHANNEL_TYPE;
		}
		else if (channelName.equals(TRUE_CHANNEL)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		else if (channelName.equals(FALSE_CHANNEL)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	public int getChannelMode(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return MODE_INPUT;
		}
		else if (channelName.equals(CONTROL_CHANNEL)) {
			return MODE_INPUT;
		}
		else if (channelName.equals(TRUE_CHANNEL)) {
			return MODE_OUTPUT;
		}
		else if (channelName.equals(FALSE_CHANNEL)) {
			return MODE_OUTPUT;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
	}

	public String[] getChannelNames() {
		return new String[] {INPUT_CHANNEL, CONTROL_CHANNEL, TRUE_CHANNEL, FALSE_CHANNEL,};
	}

	class ControlChannel implements BooleanListener {
		public void onBoolean(boolean value) {
			controlFlag = value;
		}
	}

	class DomRouter implements DOMHandler {
		public void process(Document document, String baseURI) throws SAXException {
			if (controlFlag) {
				// Reads the flag at the moment each document arrives, so a control change affects
				// only later documents.
				trueOutput.process(document, baseURI);
			}
			else {
				falseOutput.process(document, baseURI);
			}
		}
	}
}
