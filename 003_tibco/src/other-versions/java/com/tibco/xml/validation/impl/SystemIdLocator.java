/*
 * A SAX locator that knows only a system id. It returns null for the public id and -1 for line and
 * column, which SAX uses to mean the information is not available.
 */
package com.tibco.xml.validation.impl;

import org.xml.sax.Locator;

/**
 * SystemIdLocator
 *
 */
class SystemIdLocator
        implements Locator {
    /**
     * Fixed at construction and readable by subclasses.
     */
    protected final String systemId;

    public SystemIdLocator(final String systemId) {
        this.systemId = systemId;
    }

    @Override
    public String getPublicId() {
        return null;
    }

    @Override
    public String getSystemId() {
        return systemId;
    }

    @Override
    public int getLineNumber() {
        return -1;
    }

    @Override
    public int getColumnNumber() {
        return -1;
    }

}
