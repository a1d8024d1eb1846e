/*
 * Holds an element's content as one flat list of alternating names and values, each value a String
 * or a child DefaultAdom. The append methods add pairs as events arrive: attributes go under an
 * "@" name after the earlier attributes, and mixed text goes under "#text". The getters scan the
 * pairs in order and use the first matching name.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Content;
import com.tibco.xml.util.SaxSink;
import com.tibco.xml.util.SinkException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An Adom implementation that accepts data via a SaxSink interface, and simply holds and
 * returns the data as requested.  <p/>
 */
public class DefaultAdom implements Content {

    public DefaultAdom() {
        this(new ArrayList());
    }

    public DefaultAdom(String _value) {
        this();
        this.contents.add("#value");
        this.contents.add(_value);
    }

    public DefaultAdom(List _contents) {
        this.contents = _contents;
    }

    // Adom interface.

    public String getValue(String name) {
        if (name == null) {
            name = "#value";
        }

        Object item = null;
        for (Iterator iter = contents.iterator(); iter.hasNext();) {
            // Names sit at even positions; the else branch skips the paired value, so a value is
            // never compared as a name.
            if (iter.next().equals(name)) {
                item = iter.next();
                break;
            } else {
                iter.next();
            }
        }

        // A simple element is stored as a child holding only #value, so its text is read through
        // the child: after appendElement("a", "x", true), getValue("a") returns x.
        if (item instanceof Adom) {
            item = ((Adom)item).getValue("#value");
        }
        return item instanceof String ? (String)item : null;
    }

    public Adom getAdom(String name) {
        Object item = null;
        for (Iterator iter = contents.iterator(); iter.hasNext();) {
            if (iter.next().equals(name)) {
                item = iter.next();
                break;
            } else {
                iter.next();
            }
        }

        return item instanceof Adom ? (Adom)item : null;
    }

    public Iterator getContent(String name) {
        if (name == null) {
            return contents.iterator();
        } else {
            return
                    new NamedContentIterator(contents.iterator(), name);
        }
    }

    // SaxSink
    public SaxSink appendElement(String name, String value, boolean simple)
            throws SinkException {

        DefaultAdom child = null;

        // A null value means complex content: an empty child is stored and returned so the
        // element's content can be appended to it.
        if (value == null) {
            // complex-valued property
            child = createChild();
            contents.add(name);
            contents.add(child);
        } else {
            // Simple values get their own child holding #value, which is returned; other text is
            // stored as a bare String and null is returned.
            if (simple) {
                child = createChild(value);
                contents.add(name);
                contents.add(child);
            } else {
                contents.add(name);
                contents.add(value);
            }
        }

        return child;

    }

    public void appendAttribute(String name, String value)
            throws SinkException {

        int ix = getAttrInsertPos();
        contents.add(ix++, "@" + name);
        contents.add(ix, value);
    }

    public void appendMixedText(String value) throws SinkException {
        contents.add("#text");
        contents.add(value);
    }

    public void endElement(String name, String namespace)
            throws SinkException {
    }

    // properties

    protected List contents;

    // methods

    // helper method: override to return instances of derived classes
    protected DefaultAdom createChild() {
        return new DefaultAdom();
    }

    // helper method: override to return instances of derived classes
    protected DefaultAdom createChild(String value) {
        return new DefaultAdom(value);
    }

    /** helper method: returns where to insert an attribute property */
    protected int getAttrInsertPos() {
        // Scans names backwards pair by pair for the last attribute and returns the slot after its
        // value: for [a, v, @x, 1, b, w], ix goes 4 then 2, finds @x and returns 4. When no
        // attribute is found, or the list is empty, the result is 0.
        int ix = contents.size() - 2;
        while (ix > 0) {
            String name = (String)contents.get(ix);
            if (name.charAt(0) == '@') {
                return ix + 2;
            } else {
                ix -= 2;
            }
        }

        return 0;
    }

}
