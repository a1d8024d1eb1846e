/*
 * Produces one document-wide count for a node. It walks the union of the preceding and
 * ancestor-or-self axes, counting every node that matches the count pattern until a node matches
 * the from pattern. Nothing is added at the end, because the node itself lies on the
 * ancestor-or-self axis and is counted when it matches.
 */
package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xpath.expr.iter.IterableAncestorOrSelfAxis;
import com.tibco.xml.xpath.expr.iter.IterableExprFocus;
import com.tibco.xml.xpath.expr.iter.IterablePrecedingAxis;
import com.tibco.xml.xpath.expr.iter.IterableUnionAxis;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.expr.DefaultXPathPatternExprFactoryFactory;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Count matching nodes on the preceding and ancestor-or-self axes, stopping at
 * the first node that matches the from pattern.
 */
public class PrecedingCountExpr extends AbstractNodeCountExpr {
    public PrecedingCountExpr(Expr inputExpr,
            XPathPatternExpr countPattern, XPathPatternExpr fromPattern,
            SectionNumberTemplateExpr template) {
        super(inputExpr, countPattern, fromPattern, template);
    }

    @Override
    protected XmlTypedValue countNodes(XmlTreeNode node, 
            XPathPatternExpr pattern,
            XPathPatternExpr fromPattern, ExprContext c)
            throws ExprException {
        int count = 0;
        IterableExprFocus b = new IterableExprFocus(node, new IterableUnionAxis(
                IterablePrecedingAxis.getInstance(),
                IterableAncestorOrSelfAxis.getInstance()), null);
        // The default pattern counts nodes with the starting node's kind and name.
        if (b.hasNext() && pattern == null) {
            pattern = new DefaultXPathPatternExprFactoryFactory()
                    .newXPathPatternFactory()
                    .createNameStep(node.getNodeKind(), node.getName());
        }
        while (b.hasNext()) {
            b.next();
            // The from node is itself counted when it matches, since this test comes before the
            // break. Example: two matching preceding nodes plus the node itself give 3.
            if (pattern.matches(b, c)) {
                ++count;
            }
            if (fromPattern.matches(b, c)) {
                break;
            }
        }
        return new XsInt(count);
    }
}
