/*
 * Adapts an XmlCursor to the SAX Locator interface. Each query reads the cursor at call time, so
 * the reported ids, line and column follow the cursor as it moves.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;

/**
 * A Locator that wraps an XmlCursor to provide source location information where available.
 */
class CursorLocator implements Locator {
    
    private final XmlCursor cursor;
    
    /**
     * Rejects null at construction, naming XmlCursor in the exception, rather than failing at the
     * first location query.
     */
    public CursorLocator(XmlCursor cursor) {
        if (cursor == null) {
            throw new NullPointerException(XmlCursor.class.getName());
        }
        this.cursor = cursor;
    }

    // org.xml.sax.Locator   
    
    @Override
    public String getPublicId() {
        return cursor.getPublicId();
    }
    
    @Override
    public String getSystemId() {
        return cursor.getSystemId();
    }
    
    @Override
    public int getLineNumber() {
        return cursor.getLineNumber();
    }
    
    @Override
    public int getColumnNumber() {
        return cursor.getColumnNumber();
    }
}
