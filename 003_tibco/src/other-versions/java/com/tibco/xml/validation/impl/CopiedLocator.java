/*
 * Keeps a fixed copy of a SAX locator's system id, public id, line and column, so later changes to
 * the source locator do not affect it. A null locator leaves both ids null and both numbers zero.
 */
package com.tibco.xml.validation.impl;

import org.xml.sax.Locator;

/**
 * Copied locator.
 */
class CopiedLocator
        implements Locator {
    String systemId;
    String publicId;
    int lineNumber;
    int columnNumber;

    /**
     * Values are read once here; the fields are package-visible and not final, so code in this
     * package can still change them.
     */
    public CopiedLocator(final Locator locator) {
        if (locator != null) {
            systemId = locator.getSystemId();
            publicId = locator.getPublicId();
            lineNumber = locator.getLineNumber();
            columnNumber = locator.getColumnNumber();
        }
    }

    @Override
    public int getColumnNumber() {
        return columnNumber;
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public String getSystemId() {
        return systemId;
    }
}
