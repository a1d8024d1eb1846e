/*
 * An immutable holder of the axis source for an element pattern node; getSource returns it
 * unchanged.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.xml.xpath.pattern.api.ElementPattern;
import com.tibco.xml.xquery.XPathAxis;

final class ElementPatternImpl extends AbstractPattern implements ElementPattern {

    private final XPathAxis source;

    public XPathAxis getSource() {
        return source;
    }

    public ElementPatternImpl(XPathAxis source) {
        this.source = source;
    }

}
