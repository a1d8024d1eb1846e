/*
 * Matches a focus when either of two patterns does, trying the left one first and skipping the
 * right one once the left succeeds. Its focus test is the union of both operands' tests, and its
 * priority is the higher of the two. link is forwarded to the left side and then the right.
 * writeTo emits the priority plus empty lhs and rhs elements.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.filter.UnionXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import org.xml.sax.SAXException;

class UnionPattern extends BasePatternExpr implements XPathPatternExpr {

    private final XPathPatternExpr lhs;
    private final XPathPatternExpr rhs;

    public UnionPattern(XPathPatternExpr lhs, XPathPatternExpr rhs) {
        // The combined test accepts any node that either side's focus test accepts, so filtering
        // by it keeps candidates for both branches.
        super(new UnionXmlNodeTest(lhs.getFocusTest(), rhs.getFocusTest()));
        this.lhs = lhs;
        this.rhs = rhs;
    }

    public boolean matches(ExprFocus focus, ExprContext context) throws ExprException {
        // Both operands receive the same focus and context. rhs runs only if lhs returns false.
        return lhs.matches(focus, context) || rhs.matches(focus, context);
    }

    public double getPriority() {
        // Operands with priorities 0.5 and -0.5 give 0.5, so the union ranks as its
        // highest-priority branch.
        return Math.max(lhs.getPriority(), rhs.getPriority());
    }

    public void link(ExprLinkContext context) {
        lhs.link(context);
        rhs.link(context);
    }

    @Override
    public void writeTo(XmlContentHandler contentHandler) throws SAXException {
        final ExpandedName name = new ExpandedName(
                StripQualifiers.strip(getClass().getName()));
        final ExpandedName lhsName = new ExpandedName("lhs");
        final ExpandedName rhsName = new ExpandedName("rhs");
        contentHandler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            contentHandler.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                // The priority is written as an xs:double text value. The lhs and rhs elements
                // that follow carry no content.
                contentHandler.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                contentHandler.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
            contentHandler.startElement(lhsName, null, XSDL.UNTYPED_ANY);
            contentHandler.endElement(lhsName, null, XSDL.UNTYPED_ANY);
            contentHandler.startElement(rhsName, null, XSDL.UNTYPED_ANY);
            contentHandler.endElement(rhsName, null, XSDL.UNTYPED_ANY);
        } finally {
            contentHandler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
