/*
 * Root of the pattern expressions here. It holds the non-null node test a pattern's focus must
 * pass, plus element names that subclass serializers share. Its default writeTo emits a wrapper
 * element named after the class, with a single priority child whose value comes from the
 * subclass's getPriority.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import org.xml.sax.SAXException;

abstract class BasePatternExpr implements XPathPatternExpr {

    private final XmlNodeTest focusTest;

    /**
     * Shared tag names for the child elements that subclasses write in writeTo.
     */
    protected static final ExpandedName nameTag = ExpandedName.makeName("name");
    protected static final ExpandedName namespaceTag = ExpandedName.makeName("namespace");
    protected static final ExpandedName priorityTag = ExpandedName.makeName("priority");
    
    public BasePatternExpr(XmlNodeTest focusTest) {
        // Rejecting null here means callers of the final getFocusTest never receive null.
        if (focusTest == null) {
            throw new IllegalArgumentException();
        }
        this.focusTest = focusTest;
    }

    @Override
    public final XmlNodeTest getFocusTest() {
        return focusTest;
    }

    public void writeTo(XmlContentHandler ch) throws SAXException {
        final ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));

        ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                ch.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
        }
    }
}
