/*
 * Error record pairing a message with a SAX Locator for its position in the input. toString
 * returns the message alone, and the ValidityError accessors for stream location and schema
 * component both return null, so position is available only through getLocator.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;

import org.xml.sax.Locator;

/**
 * A Validity error with a location.
 */
class LocatedValidityError implements ValidityError {

	protected final String message;
	
	protected final Locator locator;
	
	LocatedValidityError(String message, Locator locator) {
		this.message = message;
		this.locator = locator;
	}
	
	public XMLStreamCursor getLocation() {
		return null;
	}

	public SmComponent getSchemaComponent() {
		return null;
	}
	
	@Override
	public String toString() {
		return message;
	}

	/**
	 * @return Returns the locator.
	 */
	Locator getLocator() {
		return locator;
	}

}
