/*
 * Enumerates the attribute names of a cursor's element by stepping a clone of that cursor from its
 * first attribute to its last. A null attributeCursor means no names remain.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class AttributeNameEnumeration implements Enumeration {

    private XmlCursor attributeCursor;

    public AttributeNameEnumeration(XmlCursor cursor_) {
        if (cursor_.hasAttributes()) {
            attributeCursor = (XmlCursor) cursor_.clone();
            // hasAttributes reported attributes, so failing to reach the first one is treated as
            // an error.
            if (!attributeCursor.moveToFirstAttribute()) {
                throw new RuntimeException();
            }
        } else {
            attributeCursor = null;
        }        
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasMoreElements() {    
        if (attributeCursor != null) {
            return true;
        }        
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Object nextElement() {
        if (attributeCursor != null) {
            ExpandedName name = attributeCursor.getName();
            // Read the name before advancing; after the last attribute the cursor is dropped, so
            // hasMoreElements returns false.
            if (!attributeCursor.moveToNextAttribute()) {
                attributeCursor = null;
            }            
            return name;
        }
        throw new NoSuchElementException();
    }
}
