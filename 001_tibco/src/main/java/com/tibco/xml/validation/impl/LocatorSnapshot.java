/*
 * Copies a SAX Locator's four position values at construction, so later moves of the source
 * locator do not change them.
 */
package com.tibco.xml.validation.impl;

import org.xml.sax.Locator;

class LocatorSnapshot implements Locator {
    String systemId;
    String publicId;
    int lineNumber;
    int columnNumber;

    public int getColumnNumber() {
        return columnNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getSystemId() {
        return systemId;
    }

    public LocatorSnapshot(Locator l) {
        // With a null locator, both ids stay null and the line and column stay 0.
        if (l != null) {
            this.systemId = l.getSystemId();
            this.publicId = l.getPublicId();
            this.lineNumber = l.getLineNumber();
            this.columnNumber = l.getColumnNumber();
        }
    }
}
