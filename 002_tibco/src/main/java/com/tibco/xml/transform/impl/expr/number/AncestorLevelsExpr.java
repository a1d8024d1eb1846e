/*
 * Builds a hierarchical section number such as 2.3 for a node. It collects the matching
 * ancestor-or-self nodes, nearest first, until the from pattern ends the walk. It then reverses
 * them and numbers each by one plus its count of matching preceding siblings, and hands the
 * integers to the base class for template formatting.
 */
package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.NodeSequence;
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
 * Produce one number per matching ancestor-or-self node, outermost first,
 * each being one more than its count of matching preceding siblings.
 */
public class AncestorLevelsExpr extends AbstractNodeCountExpr {
    public AncestorLevelsExpr(Expr inputExpr, XPathPatternExpr countPattern,
            XPathPatternExpr fromPattern, SectionNumberTemplateExpr template) {
        super(inputExpr, countPattern, fromPattern, template);
    }

    @Override
    protected XmlTypedValue countNodes(XmlTreeNode node,
            XPathPatternExpr pattern, XPathPatternExpr fromPattern,
            ExprContext c)
            throws ExprException {
        IterableExprFocus b = new IterableExprFocus(node,
                IterableAncestorOrSelfAxis.getInstance(), null);
        // With no count pattern, only nodes of the starting node's kind and name are counted; the
        // hasNext guard skips building one when the axis is empty.
        if (b.hasNext() && pattern == null) {
            pattern = new DefaultXPathPatternExprFactoryFactory()
                    .newXPathPatternFactory()
                    .createNameStep(node.getNodeKind(), node.getName());
        }
        NodeSequence matched = new NodeSequence();
        while (b.hasNext()) {
            XmlTreeNode n = b.next();
            // The count test comes before the from test, so a node matching both is still
            // collected before the walk stops.
            if (pattern.matches(b, c)) {
                matched.add(n);
            }
            if (fromPattern.matches(b, c)) {
                break;
            }
        }
        AtomSequence result = new AtomSequence();
        // Walking matched backwards puts the outermost node first. Example: an inner section with
        // two earlier sibling sections, inside an outer section with one, gives matched [inner,
        // outer] and the result (2, 3).
        for (int i = matched.size() - 1; i >= 0; --i) {
            int n = countSiblings(matched.getNode(i), pattern, c);
            ++n;
            result.append(new XsInt(n));
        }
        return result;
    }
}
