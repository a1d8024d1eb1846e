/*
 * Exposes a Map of string properties as a flat Adom and also fills that map as a SimpleSaxSink.
 * Reads go straight to the map, and getAdom always returns null, so there is no nesting.
 * appendContent stores one value per name and refuses duplicates.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SimpleSaxSink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** An Adom backed by a Map. */
public class MapAdom implements Adom, SimpleSaxSink {

    /** The list of properties to set */
    protected Map propertyList;

    /**
     * @param properties the backing map
     */
    public MapAdom(Map properties) {
        this.propertyList = properties;
    }

    /**
     * @see Adom#getAdom(String)
     */
    public Adom getAdom(String name) {
        return null;
    }

    /**
     * @see Adom#getContent(String)
     */
    public Iterator getContent(String name) {
        if (name == null) {
            // Yields key, value, key, value in keySet order, the same name/value pair layout the
            // other Adoms use; lastName holds a key whose value is still owed, which keeps hasNext
            // true between the two calls.
            return new Iterator() {
                private Map propertyList = MapAdom.this.propertyList;
                private Iterator names = MapAdom.this.propertyList.keySet().iterator();
                private String lastName = null;
                
                public boolean hasNext() {
                    return lastName != null || names.hasNext();
                }

                public Object next() {
                    if (lastName == null) {
                        lastName = (String)names.next();
                        return lastName;
                    } else {
                        try {
                            return propertyList.get(lastName);
                        } finally {
                            // The finally clears lastName after the value is read, so the next
                            // call starts a new pair.
                            lastName = null;
                        }
                    }
                }
                
                public void remove() {
                    throw new RuntimeException("cannot remove);");
                }

            };
        } else {
            // A named lookup yields only the value, not the name, as zero or one element.
            List l = new ArrayList();
            String value = (String)propertyList.get(name);
            if (value != null) {
                l.add(value);
            }
            return l.iterator();
        }
    }

    /**
     * @see Adom#getValue(java.lang.String)
     */
    public String getValue(String name) {
        return (String)propertyList.get(name);
    }
    
    /**
     * @see SimpleSaxSink#appendContent(String, String, boolean)
     */
    public SimpleSaxSink appendContent(String name, String content,
            boolean isAttribute) throws ContentException {
        // Null content is skipped and this sink is returned; a stored value returns null instead.
        if (content == null) {
            return this;
        }

        // "@name" is stored under the bare name; a name without '@' that is flagged as an
        // attribute is rejected.
        if (name.startsWith("@")) {
            name = name.substring(1);
        } else if (isAttribute) {
            throw new ContentException(
                    "simple meta-data properties may not have attributes");
        }

        if (propertyList.get(name) != null) {
            throw new ContentException("multiple properties with the same name");
        }

        propertyList.put(name, content);
        return null;
    }

}
