/*
 * Wraps a DOMTransformDynamic whose style sheet is fixed by configuration, exposing only its data
 * and output channels, as input and output. setDocumentProvider passes the provider through to the
 * inner transformer and must be called before setConfiguration, which feeds the configuration URI
 * to the inner style channel.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.dom.DocumentConsumer;
import com.tibco.xml.channel.dom.DocumentProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConfigurable;
import com.tibco.xml.runtime.data.UriHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Transforms DOM documents with a style sheet given by the configuration.
 */
public class DOMTransformStatic
	implements DocumentConsumer, IBlackBox, IConfigurable
{

public static final String CHANNEL_INPUT = "input";

public static final String CHANNEL_OUTPUT = "output";

/**
 * Delegation hands out the inner transformer's own channel objects, so connections attach directly
 * to it.
 */
public Object getChannel(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return transformer.getChannel(DOMTransformDynamic.CHANNEL_DATA);
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return transformer.getChannel(DOMTransformDynamic.CHANNEL_OUTPUT);
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
}

public String getChannelType(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return transformer.getChannelType(DOMTransformDynamic.CHANNEL_DATA);
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return transformer.getChannelType(DOMTransformDynamic.CHANNEL_OUTPUT);
	} 
	throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
}

/**
 * Modes, like types, come from the inner transformer, which gives the input 1 and the output 0.
 */
public int getChannelMode(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return transformer.getChannelMode(DOMTransformDynamic.CHANNEL_DATA);
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return transformer.getChannelMode(DOMTransformDynamic.CHANNEL_OUTPUT);
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
}

public String[] getChannelNames() {
	return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
}

private DOMTransformDynamic transformer = new DOMTransformDynamic();

public void setDocumentProvider(DocumentProvider provider) {
	transformer.setDocumentProvider(provider);
}

public void setConfiguration(String uri)
	throws SAXException, IOException
{
	// Calls the style handler directly rather than through a connection, so the sheet loads now
	// and a missing provider or bad URI fails during configuration.
	UriHandler styleInput = (UriHandler)transformer.getChannel(DOMTransformDynamic.CHANNEL_STYLE);
	styleInput.process(uri);
}


}
