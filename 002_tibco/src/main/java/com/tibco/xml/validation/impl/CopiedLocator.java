/*
 * Takes a snapshot of a SAX Locator's system id, public id, line and column when it is
 * constructed. The position therefore stays fixed after the parser moves on, and the getters
 * return the stored values.
 */
package com.tibco.xml.validation.impl;

import org.xml.sax.Locator;

/**
 * CopiedLocator.
 * Locator that wraps a copy of the SAX Locator.
 */
class CopiedLocator implements Locator {
    
    String systemId;

    String publicId;
    
    int lineNumber;
    
    int columnNumber;

    public CopiedLocator(Locator locator) {
        super();
        // A null locator leaves both ids null and both numbers 0, not the -1 that SAX uses for an
        // unknown position.
        if (locator != null) {
            systemId = locator.getSystemId();
            publicId = locator.getPublicId();
            lineNumber = locator.getLineNumber();
            columnNumber = locator.getColumnNumber();
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnNumber() {
        return columnNumber;
    }

    /**
     * {@inheritDoc}
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * {@inheritDoc}
     */
    public String getPublicId() {
        return publicId;
    }

    /**
     * {@inheritDoc}
     */
    public String getSystemId() {
        return systemId;
    }
    
    
}
