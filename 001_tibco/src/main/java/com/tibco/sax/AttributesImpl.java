/*
 * Adds no behaviour of its own: both constructors delegate to the SAX helper, so all list handling
 * is the JDK's.
 */
package com.tibco.sax;

import org.xml.sax.Attributes;

/**
 * The SAX attribute list of the JDK (org.xml.sax.helpers.AttributesImpl) under the name the
 * toolkit uses.
 */
public class AttributesImpl extends org.xml.sax.helpers.AttributesImpl {
    public AttributesImpl() {
        super();
    }

    /**
     * A copy of the given attributes.
     */
    public AttributesImpl(Attributes atts) {
        super(atts);
    }
}
