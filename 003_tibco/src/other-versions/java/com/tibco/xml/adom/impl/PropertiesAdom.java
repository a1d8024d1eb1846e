/*
 * Exposes a Properties table as a flat Adom and also fills it as a SimpleSaxSink. Reads use
 * getProperty, and getAdom always returns null, so there is no nesting. appendContent stores one
 * value per name and refuses a name that already has a value in the table itself.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SimpleSaxSink;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/** Adom backed by a Properties list. */
public class PropertiesAdom implements Adom, SimpleSaxSink {

    /** The list of properties to set */
    protected Properties propertyList;

    /**
     * @param properties the backing properties
     */
    public PropertiesAdom(Properties properties) {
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
            return new Iterator() {
                private Properties props = PropertiesAdom.this.propertyList;
                // keys() enumerates the table itself, so defaults given to the Properties
                // constructor are not listed, and getProperty returns null for any value that is
                // not a String.
                private Enumeration names = PropertiesAdom.this.propertyList.keys();
                private String lastName = null;
                
                public boolean hasNext() {
                    return lastName != null || names.hasMoreElements();
                }

                public Object next() {
                    if (lastName == null) {
                        lastName = (String)names.nextElement();
                        return lastName;
                    } else {
                        try {
                            return props.getProperty(lastName);
                        } finally {
                            // Clearing lastName after the value is read makes the next call start
                            // a new pair.
                            lastName = null;
                        }
                    }
                }
                
                public void remove() {
                    throw new RuntimeException("cannot remove);");
                }

            };
        } else {
            List l = new ArrayList();
            // getProperty also consults the defaults, so a named lookup can find a value that the
            // unnamed iteration does not list.
            String value = propertyList.getProperty(name);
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
        return propertyList.getProperty(name);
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

        if (name.startsWith("@")) {
            name = name.substring(1);
        } else if (isAttribute) {
            throw new ContentException(
                    "simple meta-data properties may not have attributes");
        }

        // get, unlike getProperty, ignores defaults, so a name present only in the defaults can
        // still be set here.
        if (propertyList.get(name) != null) {
            throw new ContentException("multiple properties with the same name");
        }

        propertyList.put(name, content);
        return null;
    }

}
