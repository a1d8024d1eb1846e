/*
 * An immutable holder of the axis source for a text-node pattern; getSource returns it unchanged.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.xml.xpath.pattern.api.TextNodePattern;
import com.tibco.xml.xquery.XPathAxis;

final class TextNodePatternImpl extends AbstractPattern implements TextNodePattern {

    private final XPathAxis source;

    public XPathAxis getSource() {
        return source;
    }

    public TextNodePatternImpl(XPathAxis source) {
        this.source = source;
    }

}
