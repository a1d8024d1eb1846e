/*
 * A pattern node with a fixed axis source and a text string. The constructor sets the text first,
 * and setText can replace it later, including with null.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.xml.xpath.pattern.api.LiteralPattern;
import com.tibco.xml.xquery.XPathAxis;

final class LiteralPatternImpl extends AbstractPattern implements LiteralPattern {

    private final XPathAxis source;

    private String text;

    public XPathAxis getSource() {
        return source;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public LiteralPatternImpl(XPathAxis source, String text) {
        this.source = source;
        this.text = text;
    }
}
