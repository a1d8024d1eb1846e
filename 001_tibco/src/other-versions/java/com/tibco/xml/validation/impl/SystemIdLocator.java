/*
 * SAX Locator that reports only the system id passed to its constructor. The public id is null,
 * and the line and column are -1, which SAX defines as unavailable.
 */
package com.tibco.xml.validation.impl;

import org.xml.sax.Locator;

class SystemIdLocator implements Locator 
{
    protected final String systemId;

    public String getPublicId()
    {
        return null;
    }

    public String getSystemId()
    {
        return systemId;
    }

    public int getLineNumber()
    {
        return -1;
    }

    public int getColumnNumber()
    {
        return -1;
    }

    public SystemIdLocator(String systemId)
    {
        this.systemId = systemId;
    }
}
