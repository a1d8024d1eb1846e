/*
 * Matches a focus in two stages: the base pattern must accept the context item, and then at least
 * one node reached from that item along the given axis must satisfy the next pattern. Each
 * candidate node is tested through a fresh focus built from the next pattern's own focus test. The
 * object does not change after construction. link passes the link context to both sub-patterns,
 * and writeTo emits a small plan tree holding the fixed priority and the axis name.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.pattern.DefaultPatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import java.util.Iterator;

import org.xml.sax.SAXException;

class AxisRelativePattern extends BasePatternExpr implements XPathPatternExpr {

    private final XPathPatternExpr basePattern;
    private final IterableAxis axis;
    private final XPathPatternExpr nextPattern;

    public AxisRelativePattern(
            XPathPatternExpr basePattern,
            IterableAxis axis,
            XPathPatternExpr nextPattern) {
        // The focus test comes from the base pattern, so any filtering by this pattern's focus
        // test accepts the same nodes the base pattern's test accepts.
        super(basePattern.getFocusTest());

        if (basePattern == null) {
            throw new IllegalArgumentException();
        }
        if (axis == null) {
            throw new IllegalArgumentException();
        }
        if (nextPattern == null) {
            throw new IllegalArgumentException();
        }

        this.basePattern = basePattern;
        this.axis = axis;
        this.nextPattern = nextPattern;
    }

    public boolean matches(ExprFocus focus, ExprContext context) throws ExprException {
        if (!basePattern.matches(focus, context)) {
            // Fail fast:
            return false;
        }

        if (nextPattern != null) {
            boolean isSuccessful = false;
            XmlItem contextItem = focus.getContextItem();
            // A context item that is not a tree node skips the axis walk and leaves isSuccessful
            // false, so the whole match fails even though the base pattern accepted it.
            if (contextItem instanceof XmlTreeNode) {
                XmlTreeNode contextAsTreeNode = (XmlTreeNode)contextItem;
                // The iterator receives the context's load config. Each item it returns is cast to
                // XmlTreeNode, so the axis must yield only tree nodes.
                Iterator iterator = axis.iterator(contextAsTreeNode, context.getLoadConfig());
                while (iterator.hasNext()) {
                    XmlTreeNode contextNode = (XmlTreeNode)iterator.next();
                    DefaultPatternFocus nextFocus = new DefaultPatternFocus(nextPattern.getFocusTest(), contextNode);
                    // The loop stops at the first axis node the next pattern accepts: if the third
                    // of five nodes matches, the last two are never tested. An empty axis leaves
                    // the result false.
                    if (nextPattern.matches(nextFocus, context)) {
                        isSuccessful = true;
                        break;
                    }
                }

            }

            if (!isSuccessful) {
                return false;
            }
        }

        return true;
    }

    public double getPriority() {

        // Fixed at 0.5 whatever the priorities of the base and next patterns.
        return 0.5d;
    }

    public void link(ExprLinkContext context) {
        basePattern.link(context);
        if (nextPattern != null) {
            nextPattern.link(context);
        }
    }

    @Override
    public void writeTo(XmlContentHandler contentHandler) throws SAXException {
        final ExpandedName name = new ExpandedName(
                StripQualifiers.strip(getClass().getName()));
        final ExpandedName nodeTestName = new ExpandedName("nodeTest");
        final ExpandedName directionName = new ExpandedName("direction");
        final ExpandedName nextPatternName = new ExpandedName("nextPattern");
        // Every startElement is paired with its endElement in a finally block, so the handler
        // receives balanced elements even if writing text throws.
        contentHandler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            contentHandler.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                contentHandler.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                contentHandler.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
            // The nodeTest and nextPattern elements are written empty; only the priority and
            // direction elements carry text.
            contentHandler.startElement(nodeTestName, null, XSDL.UNTYPED_ANY);
            contentHandler.endElement(nodeTestName, null, XSDL.UNTYPED_ANY);
            contentHandler.startElement(directionName, null, XSDL.UNTYPED_ANY);
            try {
                contentHandler.text(axis.getAxis().getName(), false);
            } finally {
                contentHandler.endElement(directionName, null, XSDL.UNTYPED_ANY);
            }
            contentHandler.startElement(nextPatternName, null, XSDL.UNTYPED_ANY);
            contentHandler.endElement(nextPatternName, null, XSDL.UNTYPED_ANY);
        } finally {
            contentHandler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
