/*
 * Computes an any-level number. It counts the nodes matching the count pattern among the node's
 * preceding nodes and its ancestors-or-self, and returns a single integer for CountBase to format.
 */
package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xpath.expr.axis.AncestorOrSelfAxis;
import com.tibco.xml.xpath.expr.axis.AxisFocus;
import com.tibco.xml.xpath.expr.axis.PrecedingAxis;
import com.tibco.xml.xpath.expr.axis.UnionAxis;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.impl.PatternFactoryProvider;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

public class CountExpr extends CountBase {
	/**
	 * @see com.tibco.xml.transform.expr.numbering.CountBase#numberNode(XmlTreeNode, XPathPatternExpr, XPathPatternExpr,
	 *      ExprContext)
	 */
    protected XmlTypedValue numberNode(XmlTreeNode node, XPathPatternExpr countPattern, XPathPatternExpr fromPattern,
			ExprContext context) throws ExprException {
		// The node itself lies on the ancestor-or-self axis, and the default pattern is built from
		// its own kind and name, so it counts itself. That is why no +1 is added here, unlike the
		// sibling-based numbering.
		int total = 0;
		final AxisFocus countFocus = new AxisFocus(node, new UnionAxis(PrecedingAxis.getInstance(),
				AncestorOrSelfAxis.getInstance()), null);
		if (countFocus.hasNext() && countPattern == null) {
			// create a countPattern that matches the same nodes as node
			countPattern = new PatternFactoryProvider().getPattern().createPattern(node.getNodeKind(), node.getName());
		}

		while (countFocus.hasNext()) {
				countFocus.next();
			if (countPattern.matches(countFocus, context)) {
				total++;
			}

			// The from test runs after the count test, so a node matching both patterns is counted
			// before the loop ends there.
			if (fromPattern != null && fromPattern.matches(countFocus, context)) {
				break;
			}
		}

		return new XsInt(total);
	}

    public CountExpr(Expr valueExpr, XPathPatternExpr countPattern, XPathPatternExpr fromPattern, NumberConfig config) {
		super(valueExpr, countPattern, fromPattern, config);
	}

}
