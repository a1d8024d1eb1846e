package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.util.ElementAppender;
import com.tibco.xml.util.ContentException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * An Adom instance which implements the ElementAppender interface, and is backed by
 * a java.util.Properties instance.  Allows the construction of an Adom instance from
 * run-time data.
 * <p/>
 */
public class PropertiesAdom implements Adom, ElementAppender {

    /**
     * The Properties object is shared, not copied, and appended properties go straight into it.
     */
    public PropertiesAdom(final Properties properties) {
        this.properties = properties;
    }

    // Adom
    public Adom getAdom(String name) {
        return null;
    }

    public Iterator getContent(String name) {
        if (name == null) {
            // return an iterator that iterates across all the keys and values of the Properties
            return new Iterator() {
                {
                    initialize();
                }

                private Properties properties = PropertiesAdom.this.properties;
                // keys() enumerates only this table, while getProperty also consults the defaults.
                // A key held only in the defaults is never iterated, yet getValue still returns
                // it.
                private Enumeration keys = PropertiesAdom.this.properties.keys();
                private String pendingKey = null;

                private final void initialize() {
                }

                public boolean hasNext() {
                    // hasNext also counts the pending value that follows the last key.
                    return pendingKey != null || keys.hasMoreElements();
                }

                public Object next() {
                    if (pendingKey == null) {
                        pendingKey = (String)keys.nextElement();
                        return pendingKey;
                    } else {
                        try {
                            return properties.getProperty(pendingKey);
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
            // getProperty returns null for non-String values, so such entries yield an empty
            // iterator.
            String s = this.properties.getProperty(name);
            if (s != null) {
                list.add(s);
            }
            return list.iterator();
        }
    }

    public String getValue(String name) {
        return this.properties.getProperty(name);
    }

    // ElementAppender
    public ElementAppender appendElement(String _name, String _value,
                                         boolean _simple)
            throws ContentException {
        
        // A null value marks a complex element. Returning this flattens its children into the same
        // table.
        if (_value == null) {
            return this;
        }

        String name = _name;
        // The @ is stripped, so @id and a non-simple id share the key id. Simple elements are
        // accepted only as attributes.
        if (_name.startsWith("@")) {
            name = name.substring(1);
        } else if (_simple) {
            throw new ContentException("simple meta-data properties may not have attributes");
        }

        // get ignores the defaults, so a name found only in the defaults can still be set here,
        // and it then shadows the default.
        if (this.properties.get(name) != null) {
            throw new ContentException("multiple properties with the same name");
        } else {
            this.properties.put(name, _value);
            // Returning null leaves nothing to receive nested content.
            return null;
        }
    }

    protected Properties properties;
}
