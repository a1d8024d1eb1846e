/*
 * Describes a validity error by its stream location and schema component. The nested Handler
 * either defers or reports errors, and Generator accepts the Handler they are sent to.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;

import org.xml.sax.SAXException;

public interface ValidityError {
	XMLStreamCursor getLocation( );
	public SmComponent getSchemaComponent();
	public String toString();
	
	static interface Handler {
		public ValidityError deferError( ValidityError ve );
		public void error( ValidityError ve ) throws SAXException;
	}
	static interface Generator {
		public void setErrorHandler( Handler eh );
	}
}
