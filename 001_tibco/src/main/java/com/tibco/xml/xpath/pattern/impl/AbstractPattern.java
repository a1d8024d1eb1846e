/*
 * Base for the XPath pattern matchers in this package. Each subclass supplies matches, getPriority
 * and link. This class holds the node test that callers read back as the pattern's focus test, and
 * it writes a default XML description of the pattern. The constructor rejects a null test, so
 * getFocusTest never returns null. serialize asks the subclass for its priority, so it reports
 * whatever getPriority returns.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import org.xml.sax.SAXException;

abstract class AbstractPattern
    implements XPathPatternExpr {

    /**
     * Element names shared with subclasses that write their own serialize output.
     * NamespaceNodeKindPattern and StarNodeKindPattern reuse PRIORITY_NAME, and
     * NamespaceNodeKindPattern also uses NAMESPACE_NAME.
     */
    protected static final ExpandedName NAME_NAME = ExpandedName.makeName("name");
    protected static final ExpandedName NAMESPACE_NAME = ExpandedName.makeName("namespace");
    protected static final ExpandedName PRIORITY_NAME = ExpandedName.makeName("priority");


    private final XmlNodeTest focusTest;

    public final XmlNodeTest getFocusTest() {
        return focusTest;
    }

    /**
     * Writes an element named from the class name passed through StripQualifiers.strip, holding
     * one priority child. Each endElement sits in a finally, so the closing tag is still sent when
     * an inner write throws.
     */
    public void serialize(XmlContentHandler out)
        throws SAXException {
        ExpandedName eName =
            new ExpandedName(StripQualifiers.strip(getClass().getName()));
        out.startElement(eName,
                         null,
                         XSDL.UNTYPED_ANY);
        try {

            out.startElement(PRIORITY_NAME,
                             null,
                             XSDL.UNTYPED_ANY);
            try {
                out.text(XsDouble.makeDouble(getPriority()),
                         false);
            } finally {
                out.endElement(PRIORITY_NAME,
                               null,
                               XSDL.UNTYPED_ANY);
            }
        } finally {
            out.endElement(eName,
                           null,
                           XSDL.UNTYPED_ANY);
        }
    }

    public abstract boolean matches(ExprFocus patternFocus,
                                    ExprContext context)
        throws ExprException;

    public abstract double getPriority();

    public abstract void link(ExprLinkContext fnCalls);


    public AbstractPattern(XmlNodeTest focusTest) {
        if (focusTest == null) {
            throw new IllegalArgumentException();
        }
        this.focusTest = focusTest;
    }
}
