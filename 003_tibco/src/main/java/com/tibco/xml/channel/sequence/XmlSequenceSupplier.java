package com.tibco.xml.channel.sequence;

/**
 * XmlSequenceSupplier is an interface implemented by all object that can supply
 * type-augmented SAX event enriched by XmlTypedValue instances in quantities of
 * one.
 * 
 */

public interface XmlSequenceSupplier {
	/**
	 * Defines the receiver of the type-augmented SAX events.
	 */
	void setXmlSequenceHandler(XmlSequenceHandler h);
}
