/*
 * Turns a lexical form, given as a string or a typed value, into a typed value.
 */
package com.tibco.xml.validation.facet;

import com.tibco.xml.data.primitive.XmlTypedValue;

public interface LexicalParser {

	XmlTypedValue parse(String value) throws LexicalParseException;
	XmlTypedValue parse(XmlTypedValue value) throws LexicalParseException;
}
