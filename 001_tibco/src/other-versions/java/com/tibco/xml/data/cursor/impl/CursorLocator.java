/*
 * Adapts a cursor to the SAX Locator interface by forwarding each of the four location queries to
 * the cursor given to the constructor. The constructor rejects null with a NullPointerException
 * naming the XmlCursor class.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;

class CursorLocator implements Locator {

    private final XmlCursor cursor;

    public String getPublicId() {
        return cursor.getPublicId();
    }

    public String getSystemId() {
        return cursor.getSystemId();
    }

    public int getLineNumber() {
        return cursor.getLineNumber();
    }

    public int getColumnNumber() {
        return cursor.getColumnNumber();
    }

    public CursorLocator(XmlCursor cursor) {
        if (cursor == null) {
            throw new NullPointerException(XmlCursor.class.getName());
        }
        this.cursor = cursor;
    }
}
