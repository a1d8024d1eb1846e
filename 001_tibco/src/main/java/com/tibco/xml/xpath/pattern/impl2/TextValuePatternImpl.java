/*
 * A pattern node with a fixed axis source and a string label. The constructor sets the label
 * first, and setLabel can replace it later, including with null.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.xml.xpath.pattern.api.TextValuePattern;
import com.tibco.xml.xquery.XPathAxis;

final class TextValuePatternImpl extends AbstractPattern implements TextValuePattern {

    private final XPathAxis source;

    private String label;

    public XPathAxis getSource() {
        return source;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public TextValuePatternImpl(XPathAxis source, String label) {
        this.source = source;
        this.label = label;
    }

}
