/*
 * Computes a multi-level number. It gathers the context node and those ancestors that match the
 * count pattern, stopping at a node that matches the from pattern. It then gives each gathered
 * node its position among matching siblings and returns the positions as a sequence for
 * formatting.
 */
package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xpath.expr.axis.AncestorOrSelfAxis;
import com.tibco.xml.xpath.expr.axis.AxisFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.impl.PatternFactoryProvider;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

public class MultipleLevelNumber extends CountBase {
    /**
     * @see com.tibco.xml.transform.expr.numbering.CountBase#numberNode(XmlTreeNode, XPathPatternExpr, XPathPatternExpr, ExprContext)
     */
    protected XmlTypedValue numberNode(XmlTreeNode fromNode
            , XPathPatternExpr countPattern
            , XPathPatternExpr fromPattern
            , ExprContext context)
    throws ExprException {
        final AxisFocus countFocus = new AxisFocus(fromNode, AncestorOrSelfAxis.getInstance(), null);
        // Without a count pattern, only ancestors-or-self with the same kind and name as the
        // context node are gathered.
        if (countFocus.hasNext() && countPattern == null) {
            // create a countPattern that matches the same nodes as fromNode
            countPattern = new PatternFactoryProvider().getPattern().createPattern(fromNode.getNodeKind(), fromNode.getName());
        }

        final NodeSequence ancestorSequence = new NodeSequence();
        while (countFocus.hasNext()) {
            final XmlTreeNode current = countFocus.next();
            if (countPattern.matches(countFocus, context)) {
                ancestorSequence.add(current);
            }

            // The from check follows the count check, so the node that stops the walk is still
            // gathered when it matches the count pattern.
            if (fromPattern != null && fromPattern.matches(countFocus, context)) {
                break;
            }
        }

        final AtomSequence atomSequence = new AtomSequence();
        // Walks the gathered nodes in reverse of the order the axis produced them. For example,
        // gathered nodes B then A, with 1 and 2 earlier matching siblings, give the sequence 3
        // then 2, which format "1" writes as "3.2".
        for (int i = ancestorSequence.size()-1; i >= 0; i--) {
            final XmlTreeNode current = ancestorSequence.getNode(i);
            final int count = countMatches(current, countPattern, context) + 1;
            atomSequence.append(new XsInt(count));
        }

        return atomSequence;
    }

    public MultipleLevelNumber(Expr valueExpr, XPathPatternExpr countPattern, XPathPatternExpr fromPattern, NumberConfig config) {
        super(valueExpr, countPattern, fromPattern, config);
    }

}
