/*
 * Wraps an XmlCursor as a TrAX Source, along with a system identifier. The setter and the
 * constructors that take a cursor store the result of calling clone() on it, not the cursor passed
 * in. Passing null to them throws NullPointerException. The getter returns that stored object
 * directly.
 */
package com.tibco.xml.trax;

import com.tibco.xml.data.cursor.XmlCursor;

import javax.xml.transform.Source;

public class XmlCursorSource implements Source {
    
    public static final String FEATURE = "com.tibco.xml.trax.XmlCursorSource";
    
    private XmlCursor cursor;
    
    private String systemId;    

    public XmlCursor getCursor() {
        return this.cursor;
    }

    public void setCursor(XmlCursor cursor) {
        this.cursor = (XmlCursor) cursor.clone();
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Only this constructor leaves the cursor null, because the others call clone() on their
     * argument.
     */
    public XmlCursorSource() {
        this.cursor = null;
        this.systemId = null;
    }
    
    public XmlCursorSource(XmlCursor cursor) {
        this.cursor = (XmlCursor) cursor.clone();
        this.systemId = null;
    }
    
    public XmlCursorSource (XmlCursor cursor, String systemId) {
        this.cursor = (XmlCursor) cursor.clone();
        this.systemId = systemId;
    }
}
