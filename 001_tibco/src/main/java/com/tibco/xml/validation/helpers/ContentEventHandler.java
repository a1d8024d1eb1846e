/*
 * Callback contract for an element's content in its several forms: attribute text, typed values,
 * character runs or a cursor-bounded fragment, with a flag for ID-reference values and a
 * completion query.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

abstract class ContentEventHandler {

    public abstract void handleAttributeValue(String attributeValue, boolean isIdRefs) throws
            SAXException;

    public abstract void handleTypedValue(XmlTypedValue typedDataValue, boolean isIdRefs) throws SAXException;

    public abstract void handleCharacters(char[] chars, int off, int len) throws SAXException;

    public abstract void handleFragment(XmlCursor startingCursor, XmlCursor endingCursor, boolean isXop) throws SAXException;

    public abstract boolean isComplete();
}
