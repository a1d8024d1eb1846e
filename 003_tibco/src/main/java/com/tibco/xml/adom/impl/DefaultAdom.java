/*
 * Stores an element's content as one flat list of alternating names and values, and both reads it
 * as an Adom and builds it as a Content sink. Lookups walk the list two entries at a time and take
 * the first pair whose name matches. appendElement adds a child pair and returns the child
 * DefaultAdom, or null when no child is made, so nested content goes into that child. Attributes
 * are inserted after the attributes already present, and other content is appended at the end.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Content;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SaxSink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The default Adom implementation
 */
public class DefaultAdom implements Content {

    /** The list of name/value pairs */
    protected List contents;

    public DefaultAdom() {
        this(new ArrayList());
    }

    /** Creates a DefaultAdom with a #value node */
    public DefaultAdom(String value) {
        this();
        contents.add("#value");
        contents.add(value);
    }

    /**
     * @param contents the list of name/value pairs
     */
    public DefaultAdom(List contents) {
        this.contents = contents;
    }

    /**
     * @see Adom#getValue(String)
     */
    public String getValue(String name) {
        // A null name reads the "#value" pair; the loop steps two entries per pass, compares only
        // names, and stops at the first match.
        if (name == null)
            name = "#value";
        Object ret = null;
        for (Iterator i = contents.iterator();i.hasNext();) {
            if (i.next().equals(name)) {
                ret = i.next();
                break;
            }
            i.next();
        }
        // A nested Adom value is unwrapped to its own "#value"; e.g. after appendElement("a", "x",
        // true), getValue("a") returns "x".
        if (ret instanceof Adom) {
            ret = ((Adom)ret).getValue("#value");
        }
        return (ret instanceof String) ? (String)ret : null;
    }

    /**
     * @see Adom#getAdom(String)
     */
    public Adom getAdom(String name) {
        Object ret = null;
        for (Iterator i = contents.iterator();i.hasNext();) {
            if (i.next().equals(name)) {
                ret = i.next();
                break;
            }
            i.next();
        }
        return (ret instanceof Adom) ? (Adom)ret : null;
    }

    /**
     * @see Adom#getContent(String)
     */
    public Iterator getContent(String name) {
        if (name == null) {
            return contents.iterator();
        } else {
            return new ContentFilterIterator(contents.iterator(),name);
        }
    }

    /**
     * @see Content#appendElement(String, String, boolean)
     */
    public SaxSink appendElement(String name, String namespaceURI, boolean nullAdomValue) 
            throws ContentException {
        DefaultAdom newDefaultAdom = null;
        // No namespace adds an empty child and returns it for nested content; nullAdomValue wraps
        // namespaceURI as the child's "#value"; otherwise namespaceURI is stored directly as a
        // string value and null is returned.
        if (namespaceURI == null) {
            newDefaultAdom = createChild();
            contents.add(name);
            contents.add(newDefaultAdom);
        } else if (nullAdomValue) {
            newDefaultAdom = createChild(namespaceURI);
            contents.add(name);
            contents.add(newDefaultAdom);
        } else {
            contents.add(name);
            contents.add(namespaceURI);
        }

        return newDefaultAdom;
    }

    public void appendMixedText(String content) throws ContentException {
        contents.add("#text");
        contents.add(content);
    }
    
    /**
     * @see Content#appendAttribute(String, String)
     */
    public void appendAttribute(String name, String content)
            throws ContentException {
        int attrInsertPos = getAttrInsertPos();
        // attrInsertPos is advanced so the value lands right after its '@' name, keeping the pair
        // adjacent.
        contents.add(attrInsertPos++,'@' + name);
        contents.add(attrInsertPos, content);
    }

    /**
     * @see com.tibco.xml.adom.Content#endElement(java.lang.String, java.lang.String)
     */
    public void endElement(String name, String namespaceURI) throws ContentException {
        // nothing to do
    }

    /**
     * @return The created child
     */
    protected DefaultAdom createChild() {
        return new DefaultAdom();
    }

    /**
     * @return The created child
     */
    protected DefaultAdom createChild(String value) {
        return new DefaultAdom(value);
    }

    /**
     * @return The position for an attribute to be inserted.
     */
    protected int getAttrInsertPos() {
        // attributes always go after other already existing attributes
        for (int i = contents.size()-2; i > 0 ; i-=2) {
            // Walks names backward from the last pair, and index 0 is never examined, so when no
            // '@' name is found at index 2 or later the attribute goes to the front; e.g.
            // ["@a","1","@b","2","c",X] returns 4.
            if (((String)contents.get(i)).charAt(0) == '@') {
                return i + 2;
            }
        }
        return 0;
    }
}
