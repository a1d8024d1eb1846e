/*
 * Validity error that carries a message and a SAX locator. toString returns the message, and the
 * locator can be reached within the package. The location and schema component accessors return
 * null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;

import org.xml.sax.Locator;

class LocatedValidityError implements ValidityError 
{
    protected final String message;
    protected final Locator locator;

    public XMLStreamCursor getLocation()
    {
        return null;
    }

    public SmComponent getSchemaComponent()
    {
        return null;
    }

    public String toString()
    {
        return message;
    }

    Locator getLocator()
    {
        return locator;
    }
    
    LocatedValidityError(String message, Locator locator)
    {
        // Both fields are final, so the message and the locator are fixed at construction.
        this.message = message;
        this.locator = locator;
    }
}
