/*
 * Numbers a node at a single level. It finds the nearest ancestor-or-self node that matches the
 * count pattern, giving up if the from pattern matches first. It returns one more than that node's
 * count of matching preceding siblings as one integer, or an empty sequence when no node matched.
 */
package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xpath.expr.iter.IterableAncestorOrSelfAxis;
import com.tibco.xml.xpath.expr.iter.IterableExprFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.expr.DefaultXPathPatternExprFactoryFactory;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Number the nearest matching ancestor-or-self node by one more than its count
 * of matching preceding siblings; empty if there is none before the from
 * pattern matches.
 */

public class AncestorNumberExpr extends AbstractNodeCountExpr {

    public AncestorNumberExpr(Expr inputExpr, XPathPatternExpr countPattern,
            XPathPatternExpr fromPattern, SectionNumberTemplateExpr template) {
        super(inputExpr, countPattern, fromPattern, template);
    }

    @Override
    protected XmlTypedValue countNodes(XmlTreeNode node,
            XPathPatternExpr pattern, XPathPatternExpr fromPattern,
            ExprContext c)
            throws ExprException {
        IterableExprFocus b = new IterableExprFocus(node, IterableAncestorOrSelfAxis.getInstance(), null);
        XmlTreeNode match = null;
        // Only an explicit count pattern walks the axis, and its test precedes the from test, so a
        // node matching both is still chosen.
        if (pattern != null) {
            while (b.hasNext()) {
                XmlTreeNode n = b.next();
                if (pattern.matches(b, c)) {
                    match = n;
                    break;
                }
                if (fromPattern.matches(b, c)) {
                    break;
                }
            }
        } else {
            // Without a count pattern, the node itself is numbered against siblings of its own
            // kind and name, and the from pattern is never consulted.
            match = node;
            pattern = new DefaultXPathPatternExprFactoryFactory()
                    .newXPathPatternFactory()
                    .createNameStep(node.getNodeKind(), node.getName());
        }
        if (match != null) {
            // Example: a match with four matching preceding siblings is numbered 4 + 1 = 5.
            int count = countSiblings(match, pattern, c);
            ++count;
            return new XsInt(count);
        }
        return AtomSequence.EMPTY;
    }
}
