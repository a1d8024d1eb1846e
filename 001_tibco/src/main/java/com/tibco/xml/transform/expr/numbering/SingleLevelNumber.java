/*
 * Computes a single-level number. It takes the nearest ancestor-or-self matching the count
 * pattern, or the context node when there is no pattern, and returns one more than its count of
 * matching preceding siblings.
 */
package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.data.primitive.AtomSequence;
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

public class SingleLevelNumber extends CountBase {

	/**
	 * @see com.tibco.xml.transform.expr.numbering.CountBase#numberNode(XmlTreeNode, XPathPatternExpr, XPathPatternExpr,
	 *      ExprContext)
	 */
    protected XmlTypedValue numberNode(XmlTreeNode fromNode, XPathPatternExpr countPattern, XPathPatternExpr fromPattern,
			ExprContext context) throws ExprException {
		final AxisFocus countFocus = new AxisFocus(fromNode, AncestorOrSelfAxis.getInstance(), null);
        XmlTreeNode seed = null;

		// The search stops at the first count match. A node matching only the from pattern ends it
		// with no seed, while a node matching both becomes the seed, because the count test comes
		// first.
		if (countPattern != null) {
			while (countFocus.hasNext()) {
				final XmlTreeNode check = countFocus.next();
				if (countPattern.matches(countFocus, context)) {
					seed = check;
					break;
				}

				if (fromPattern != null && fromPattern.matches(countFocus, context)) {
					break;
				}
			}
		} else {
			seed = fromNode;
			// create a countPattern that matches the same nodes as fromNode
			countPattern = new PatternFactoryProvider().getPattern().createPattern(fromNode.getNodeKind(), fromNode.getName());
		}

		if (seed != null) {
			int count = countMatches(seed, countPattern, context) + 1;
			return new XsInt(count);
		} else {
			// With no seed the formatter gets an empty sequence, so the output holds at most
			// separators from the format string; with format "1" it is empty.
			return AtomSequence.EMPTY;
		}

	}

    public SingleLevelNumber(Expr valueExpr, XPathPatternExpr countPattern, XPathPatternExpr fromPattern, NumberConfig config) {
		super(valueExpr, countPattern, fromPattern, config);
	}

}
