/*
 * A SAX Locator that knows only a system id, given at construction. It reports no public id and
 * returns -1 for line and column, the SAX value for an unavailable position.
 */
package com.tibco.xml.validation.impl;

import org.xml.sax.Locator;

/**
 * SAX Locator
 */
class SystemIdLocator implements Locator {
    protected final String systemId;

    public SystemIdLocator(String systemId) {
        super();
        this.systemId = systemId;
    }

    /**
     * {@inheritDoc}
     */
    public String getPublicId() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getSystemId() {
        return systemId;
    }
    
    /**
     * {@inheritDoc}
     */
    public int getLineNumber() {
        return -1;
    }
    
    /**
     * {@inheritDoc}
     */
    public int getColumnNumber() {
        return -1;
    }
}
