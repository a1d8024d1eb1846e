/*
 * Consumes DTD declaration events from its single input channel and prints each one on standard
 * output as a labelled block. Both notation and unparsed-entity declarations print a blank line, a
 * heading, an underline and one name=value line per argument, with each value passed through
 * quote.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;

/**
 * Consumes DTD events, printing them on standard output.
 */
public class DTDTracer
	implements IBlackBox, DTDHandler
{


////////////////////////////////////////////////////////////////////////////////
// Channels
	
	
	public static final String CHANNEL_INPUT = "input";
	
	/**
	 * Returns this object, so DTD events wired to "input" arrive at notationDecl and
	 * unparsedEntityDecl; any other name throws IllegalArgumentException.
	 */
	public Object getChannel(String name) {
		if (name.equals(CHANNEL_INPUT)) {
			return this;
		}
		throw new IllegalArgumentException(
			getClass().getName() + ".getChannel('" + name + "')");
	}
	
	public String getChannelType(String name) {
		if (name.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.runtime.connector.DTDConnectionBuilder";
		}
		throw new IllegalArgumentException(
			getClass().getName() + ".getChannelType('" + name + "')");
	}
	
	public int getChannelMode(String name) {
		if (name.equals(CHANNEL_INPUT)) {
			return 1;
		}
		throw new IllegalArgumentException(
			getClass().getName() + ".getChannelMode('" + name + "')");
	}
	
	public String[] getChannelNames() {
		return new String[] {CHANNEL_INPUT};
	}
	

////////////////////////////////////////////////////////////////////////////////

public DTDTracer() {	
}

public void notationDecl(
	String name,
	String publicId,
	String systemId)
	throws SAXException
{
	System.out.println("");
	System.out.println("notationDecl:");
	System.out.println("-------------");
	// Labels are padded so the equals signs line up, e.g. a notation named gif prints name
	// ='gif' above publicId =null.
	System.out.println("name     =" + quote(name));
	System.out.println("publicId =" + quote(publicId));
	System.out.println("systemId =" + quote(systemId));
}

public void unparsedEntityDecl(
	String name,
	String publicId,
	String systemId,
	String notationName)
	throws SAXException
{
	System.out.println("");
	System.out.println("notationDecl:");
	System.out.println("-------------");
	// Labels in this block are padded to the width of notationName, so they align with each other
	// rather than with the block above.
	System.out.println("name         =" + quote(name));
	System.out.println("publicId     =" + quote(publicId));
	System.out.println("systemId     =" + quote(systemId));
	System.out.println("notationName =" + quote(notationName));
}

/**
 * Wraps a non-null value in single quotes, so a.dtd becomes 'a.dtd'; null is returned as is and
 * prints as null once concatenated, which keeps an absent identifier apart from an empty one,
 * printed as ''.
 */
private String quote(String string) {
	if (string == null) {
		return string;
	}
	return "'" + string + "'";
}

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

private StringBuffer buffer;

{
	buffer = new StringBuffer();
}

} // DTDTracer
