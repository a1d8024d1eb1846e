package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.util.ElementAppender;
import com.tibco.xml.util.ContentException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An Adom instance which implements the ElementAppender interface, and is backed by
 * a java.util.Map implementation.  Allows the construction of an Adom instance from
 * run-time data.
 * <p/>
 */
public class MapAdom implements Adom, ElementAppender {

    /**
     * The map is shared, not copied, and appended properties go straight into it. Keys and values
     * must be Strings for the casts in getContent and getValue.
     */
    public MapAdom(final Map map) {
        this.map = map;
    }

    // Adom
    public Adom getAdom(String name) {
        // All content is flat, so there is never a nested Adom.
        return null;
    }

    public Iterator getContent(String name) {
        if (name == null) {
            // return an iterator that iterates across all the keys and values of the map
            return new Iterator() {
                {
                    initialize();
                }

                private Map map = MapAdom.this.map;
                private Iterator keys = MapAdom.this.map.keySet().iterator();
                private String pendingKey = null;

                private final void initialize() {
                }

                // Entries come as key, then value. hasNext also counts the value still owed for
                // the last key returned.
                public boolean hasNext() {
                    return pendingKey != null || keys.hasNext();
                }

                public Object next() {
                    if (pendingKey == null) {
                        pendingKey = (String)keys.next();
                        return pendingKey;
                    } else {
                        try {
                            // The finally block clears pendingKey after the lookup, so the next
                            // call returns a key.
                            return map.get(pendingKey);
                        } finally {
                            pendingKey = null;
                        }
                    }
                }

                public void remove() {
                    throw new RuntimeException("cannot remove);");
                }

            };
        } else {
            // return an iterator that iterates across a single value
            List list = new ArrayList();
            // A map holds one value per key, so this yields at most one entry.
            String s = (String)this.map.get(name);
            if (s != null) {
                list.add(s);
            }
            return list.iterator();
        }
    }

    public String getValue(String name) {
        return (String)this.map.get(name);
    }

    // ElementAppender
    public ElementAppender appendElement(String _name, String _value,
                                         boolean _simple)
            throws ContentException {

        // A null value marks a complex element. Returning this flattens its children into the same
        // map.
        if (_value == null) {
            return this;
        }

        String name = _name;
        // The @ is stripped, so @id and a non-simple id share the key id, and the second one is
        // rejected as a duplicate. Simple elements are accepted only as attributes.
        if (_name.startsWith("@")) {
            name = name.substring(1);
        } else if (_simple) {
            throw new ContentException("simple meta-data properties may not have attributes");
        }

        if (this.map.get(name) != null) {
            throw new ContentException("multiple properties with the same name");
        } else {
            this.map.put(name, _value);
            // Returning null leaves nothing to receive nested content.
            return null;
        }
    }

    protected Map map;
}
