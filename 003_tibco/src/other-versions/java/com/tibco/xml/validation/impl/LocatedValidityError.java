/*
 * Holds a validity error as a message plus a SAX Locator. The message is the toString result. The
 * position is available only through getLocator, because getLocation and getSchemaComponent both
 * return null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;

import org.xml.sax.Locator;

class LocatedValidityError implements ValidityError {

    final protected String message;

    final protected Locator locator;

    LocatedValidityError(String text, Locator l) {
        message = text;
        locator = l;
    }

    @Override
    public XMLStreamCursor getLocation() {
        return null;
    }

    @Override
    public SmComponent getSchemaComponent() {
        return null;
    }

    @Override
    public String toString() {
        return message;
    }

    Locator getLocator() {
        return locator;
    }
}
