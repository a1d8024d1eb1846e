/*
 * A shared, stateless pattern that rejects every focus, backed by NoNodeNodeTestXmlNodeTest so
 * that callers asking for its focus test get the no-node test. NoMatchPatternExpr borrows that
 * test through getInstance. matches returns false without looking at the focus, link has nothing
 * to resolve, and writeTo describes the pattern as a wrapper element holding only its priority.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NoNodeNodeTestXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import org.xml.sax.SAXException;

class NoNodePatternExpr extends BasePatternExpr {

    /**
     * The instance is created during class initialization, so getInstance never returns null. The
     * private constructor keeps it the only instance.
     */
    private static final NoNodePatternExpr instance = new NoNodePatternExpr();

    public static NoNodePatternExpr getInstance() {
        return instance;
    }

    private NoNodePatternExpr() {
        super(NoNodeNodeTestXmlNodeTest.getInstance());
    }

    @Override
    public boolean matches(
        ExprFocus focus,
        ExprContext scope) throws ExprException {

        return false;
    }

    @Override
    public double getPriority() {
        return -0.5;
    }

    @Override
    public void link(ExprLinkContext context) {
    }

    @Override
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
