/*
 * Serves as a sink that accepts a SAX content event stream on its single input channel and
 * discards every event. Only "input" is a valid channel name; the events delivered to it reach
 * empty handlers, so nothing is stored or forwarded and no event throws.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A do-nothing black box.
 */
public class ContentBlackHole
	implements IBlackBox, ContentHandler
{

public static final String CHANNEL_INPUT = "input";

/**
 * Returns the object itself, so a connection wired to "input" sends its events straight to the
 * empty methods below; any other name throws IllegalArgumentException, and a null name throws
 * NullPointerException from equals.
 */
public Object getChannel(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return this;
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
}

public String getChannelType(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
}

public int getChannelMode(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		// Mode 1 marks an input channel, the value the other boxes here give their inputs, while
		// their outputs report 0.
		return 1;
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
}

public String[] getChannelNames() {
	return new String[] {CHANNEL_INPUT};
}

public void setDocumentLocator(Locator locator) {
}

public void startDocument()
	throws SAXException
{
}

public void endDocument()
	throws SAXException
{
}

public void startPrefixMapping(String prefix, String uri)
	throws SAXException
{
}

public void endPrefixMapping(String prefix)
	throws SAXException
{
}

public void startElement(String eluri, String elname, String elqname, Attributes attrs)
	throws SAXException
{
}

public void endElement(String eluri, String elname, String elqname)
	throws SAXException
{
}

public void characters(char ch[], int start, int length)
	throws SAXException
{
}

public void ignorableWhitespace(char ch[], int start, int length)
	throws SAXException
{
}

public void processingInstruction(String target, String data)
	throws SAXException
{
}

public void skippedEntity(String name)
	throws SAXException
{
}


} // ContentBlackHole
