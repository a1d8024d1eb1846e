/*
 * Holds the node test that a pattern expression starts from, and gives a default serialization of
 * the pattern as a small element tree. Subclasses supply matching, linking and the priority.
 * writeTo reads getPriority at call time, so each subclass's own value appears in the output.
 * Subclasses that override writeTo reuse the three shared tag names to add their name, namespace
 * and priority children.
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
    
    protected static final ExpandedName nameTag = ExpandedName.makeName("name"); //$NON-NLS-1$
    protected static final ExpandedName namespaceTag = ExpandedName.makeName("namespace"); //$NON-NLS-1$
    protected static final ExpandedName priorityTag = ExpandedName.makeName("priority"); //$NON-NLS-1$
    
    /**
     * Constructor.
     * @param focusTest
     */
    public BasePatternExpr(XmlNodeTest focusTest) {
        super();
        // A null test is rejected here, so getFocusTest never returns null and NodeTestPatternExpr
        // can call matches on it without a check.
        if(focusTest == null) {
            throw new IllegalArgumentException();
        }
        this.focusTest = focusTest;
    }

    /**
     * @return the first part of a pattern
     */
    public final XmlNodeTest getFocusTest() {
        return focusTest;
    }

    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        // The element is named after the class name with its qualifiers stripped, so each subclass
        // writes under its own name.
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            contentReceiver.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                contentReceiver.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                // End events sit in finally blocks, so each started element is closed even when
                // writing the text throws; the exception still propagates.
                contentReceiver.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            contentReceiver.endElement(elName, null, XSDL.UNTYPED_ANY);
        }
    }
}
