/*
 * Routes each DOM document arriving on the input channel to either the true or the false outputs,
 * chosen by the last boolean received on the control channel. The two inner handlers share the
 * controlValue field: ControlHandler only stores it, and DataHandler reads it as each document
 * arrives. A control value must therefore arrive before the data it should govern; until one does,
 * documents go to the false outputs.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.BooleanHandler;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A gate conditionally passes data from an input to one of two
 * outputs depending on a control value.
 */
public class DOMGate
	implements IBlackBox
{

////////////////////////////////////////////////////////////////////////////////
// Channels

public static final String CHANNEL_IN_DATA = "input";

public static final String CHANNEL_IN_CONTROL = "control";

public static final String CHANNEL_OUT_TRUE = "true";

public static final String CHANNEL_OUT_FALSE = "false";

/**
 * Inputs return the inner handler objects; outputs return the supplier channel of the matching
 * multicaster, where downstream handlers attach.
 */
public Object getChannel(String element) {
	if (element.equals(CHANNEL_IN_DATA)) {
		return dataInput;
	} else if (element.equals(CHANNEL_IN_CONTROL)) {
		return controlInput;
	} else if (element.equals(CHANNEL_OUT_TRUE)) {
		return trueOutputs.getChannel("DOMSupplier");
	} else if (element.equals(CHANNEL_OUT_FALSE)) {
		return falseOutputs.getChannel("DOMSupplier");
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + element + "')");
}

public String getChannelType(String name) {
	if (name.equals(CHANNEL_IN_DATA)) {
		return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
	} else if (name.equals(CHANNEL_IN_CONTROL)) {
		return "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
	} else if (name.equals(CHANNEL_OUT_TRUE)) {
		return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
	} else if (name.equals(CHANNEL_OUT_FALSE)) {
		return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
	} 
	throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
}

/**
 * Both inputs report mode 1 and both outputs mode 0.
 */
public int getChannelMode(String name) {
	if (name.equals(CHANNEL_IN_DATA)) {
		return 1;
	} else if (name.equals(CHANNEL_IN_CONTROL)) {
		return 1;
	} else if (name.equals(CHANNEL_OUT_TRUE)) {
		return 0;
	} else if (name.equals(CHANNEL_OUT_FALSE)) {
		return 0;
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
}

public String[] getChannelNames() {
	return new String[] {
		CHANNEL_IN_DATA, CHANNEL_IN_CONTROL,
		CHANNEL_OUT_TRUE, CHANNEL_OUT_FALSE
	};
}

// Channels
////////////////////////////////////////////////////////////////////////////////
// Input Handlers

private boolean controlValue = false;

/**
 * Input channel DOM passing handler.
 */
class DataHandler
	implements DOMHandler
{
	public void process(Document doc, String systemId)
		throws SAXException
	{
		// The value is read as each document arrives: control true, then two documents, then
		// control false sends both documents to the true outputs.
		if (controlValue) {
			trueOutputs.process(doc, systemId);
		} else {
			falseOutputs.process(doc, systemId);
		}
	}
}

private DOMHandler dataInput = new DataHandler();

/**
 * Input channel Boolean passing handler.
 */
class ControlHandler
	implements BooleanHandler
{
	/**
	 * Only stores the value, which holds for every later document until another value arrives.
	 */
	public void process(boolean value) {
		controlValue = value;
	}
}

private BooleanHandler controlInput = new ControlHandler();

////////////////////////////////////////////////////////////////////////////////
// Output Multicasters

private DOMMulticastHelper trueOutputs = new DOMMulticastHelper();

/**
 * Also receives every document that arrives before any control value has been set.
 */
private DOMMulticastHelper falseOutputs = new DOMMulticastHelper();

////////////////////////////////////////////////////////////////////////////////


}
