package com.tibco.xml.trax;

import com.tibco.xml.data.cursor.XmlCursor;

import javax.xml.transform.Source;

/**
 * Cursor source. 
 *  
 */
public class XmlCursorSource implements Source {

    // -------------------------------------------------------------------------
    // Constants

    public static final String FEATURE = "com.tibco.xml.trax.XmlCursorSource";
    
    // -------------------------------------------------------------------------
    // Members

    private   XmlCursor cursor    ; 
    private   String    systemId  ; 

    // -------------------------------------------------------------------------
    // Construction
    
    public XmlCursorSource() 
    {
        // Both fields stay null until set. The cloning constructors and setter need a cursor that
        // is not null.
        cursor   = null;
        systemId = null;
    }
    
    /**
     * Construct a source referencing an XML Cursor.
     * A clone of the cursor will be created by this source.
     * @param cursor the XML Cursor to be referenced in this source
     */
    public XmlCursorSource(XmlCursor cursor) 
    {
        // The cursor is cloned, so moving the caller's cursor later does not move this source. A
        // null cursor throws NullPointerException here.
        this.cursor   = (XmlCursor) cursor.clone();
        this.systemId = null;
    }
    
    /**
     * Construct a source referencing an XML Cursor with a specific system id.
     * A clone of the cursor will be created by this source.
     * @param cursor the XML Cursor to be referenced in this source
     * @param systemId the system id for this source
     */
    public XmlCursorSource(XmlCursor cursor, String systemId) 
    {
        // Same clone rule as the one-argument constructor. The system id may be null.
        this.cursor   = (XmlCursor) cursor.clone();
        this.systemId = systemId;
    }

    // -------------------------------------------------------------------------
    // Public API
    
    /**
     * Get the XML Cursor.
     */
    public XmlCursor getCursor() {
        // Returns the stored clone itself, not a new copy, so moving the returned cursor changes
        // what this source reads next.
        return cursor;
    }
    
    /**
     * Set the XML Cursor for this source.
     * A clone of the cursor will be created by this source.
     * @param cursor
     */
    public void setCursor(XmlCursor cursor) {
        // Cloned like the constructor argument. Null is not accepted.
        this.cursor = (XmlCursor) cursor.clone();
    }

    /**
     * Get the system id for this source
     * @return Returns the system id.
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Set the system id for this source.
     * @param systemId The system id for this source.
     * This may be null when not required.
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

}
