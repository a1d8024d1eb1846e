/*
 * Enumerates the ExpandedName of each attribute of the element the given cursor is on. It steps a
 * cloned cursor from the first attribute onward and drops the clone once there is no next
 * attribute, so a null cursor marks the enumeration as exhausted.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class AttributeNameEnumeration implements Enumeration {

    private XmlCursor cursor;
    
    public AttributeNameEnumeration(XmlCursor cursor) {
        if (cursor.hasAttributes()) {
            this.cursor = (XmlCursor)cursor.clone();
            // A cursor that reports attributes but cannot move to the first one is treated as
            // broken.
            if (!this.cursor.moveToFirstAttribute()) {
                throw new RuntimeException();
            }
        } else {
            this.cursor = null;
        }
    }

    public boolean hasMoreElements() {
        return (cursor != null);
    }

    public Object nextElement() {
        if (cursor != null) {
            // The name is read before advancing, so the last attribute is still returned when
            // moveToNextAttribute fails.
            ExpandedName name = cursor.getName();
            if (!cursor.moveToNextAttribute()) {
                cursor = null;
            }
            return name;
        }
        throw new NoSuchElementException();
    }

}
