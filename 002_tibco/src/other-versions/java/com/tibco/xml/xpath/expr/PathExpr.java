package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.HashMap;
import java.util.Map;

/**
 * The "/" path expression.
 * 
 */
class PathExpr extends BinaryExpr  {

	/** The doc order required flag */ 
	private final boolean documentOrder;

	/**
	 * @param lhs the left operand
	 * @param rhs the right operand
	 * @param documentOrderRequired whether the result is sorted into document order
	 */
	public PathExpr(Expr lhs, Expr rhs, boolean documentOrderRequired) {
		super(lhs, rhs);
		this.documentOrder = documentOrderRequired;
	}

	@Override
	public String getOperatorSymbol() {
		return "/";
	}
	
	/**
	 * Evaluates the RHS once per LHS item, with that item as focus, and collects distinct nodes.
	 * In the multi-item paths any atomic value or other non-node item throws
	 * UnsupportedOperationException.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequence lhsResult = lhs.execute(focus, context);
		final int lhsLen = lhsResult.size();
		if (0 == lhsLen) {
			return NodeSequence.EMPTY; // short cut
		}
		else if (1 == lhsLen) {
			// A single LHS item gets position 1 in a focus of size 1.
			DefaultExprFocus singleFocus = new DefaultExprFocus(lhsResult.getItem(0), 1, 1);
			XmlSequence rhsResult = rhs.execute(singleFocus, context);
			final int rhsLen = rhsResult.size();
			if (0 == rhsLen) {
				return NodeSequence.EMPTY; // short cut
			}
			else if (1 == rhsLen) {
				// A single RHS item is returned as is, without the node check, dedup or sorting.
				return rhsResult.getItem(0); // short cut
			}
			NodeSequence result = new NodeSequence();
			// Duplicates are detected through the node's equals and hashCode. The first occurrence
			// keeps its place.
			Map<XmlTreeNode,XmlTreeNode> dedup = new HashMap<XmlTreeNode, XmlTreeNode>();
			for (int i = 0; i < rhsLen; i ++) {
				XmlItem item = rhsResult.getItem(i);
				if (item instanceof XmlTreeNode) {
					XmlTreeNode node = (XmlTreeNode)item;
					if (!dedup.containsKey(node)) {
						// do not allow duplicate nodes in the result
						result.add(node);
						dedup.put(node, node);
					}
				}
				else if (item instanceof XmlAtomicValue) {
					throw new UnsupportedOperationException();
				}
				else {
					throw new UnsupportedOperationException();
				}
			}
			// sort into doc order
			if (documentOrder) {
				// Sorting runs after dedup, on the distinct nodes only. Without documentOrder the
				// result keeps first-seen order.
				return SequenceSorter.sort(result, TreeNodeComparator.getInstance());
			}
			else {				
				return result;
			}
		}
		else {// evaluate the RHS for each LHS item, collecting distinct nodes
			// One focus is reused for all LHS items. Size is the LHS length, and position is
			// 1-based.
			final DefaultExprFocus subFocus = new DefaultExprFocus();
			subFocus.size = lhsLen;
			NodeSequence result = new NodeSequence();
			// This map spans all LHS items, so a node reached from two context items appears only
			// once.
			Map<XmlTreeNode,XmlTreeNode> dedup = new HashMap<XmlTreeNode, XmlTreeNode>();
			for (int si = 0; si < lhsLen; si ++) {
				XmlItem context1 = lhsResult.getItem(si);
				subFocus.item = context1;
				subFocus.position = si + 1;
				
				XmlSequence nextValue = rhs.execute(subFocus, context);
				final int nextLen = nextValue.size();
				for (int i = 0; i < nextLen; i ++) {
					XmlItem item = nextValue.getItem(i);
					if (item instanceof XmlTreeNode) {
						XmlTreeNode node = (XmlTreeNode)item;
						if (!dedup.containsKey(node)) {
							// do not allow duplicate nodes in the result
							result.add(node);
							dedup.put(node, node);
						}
					}
					else if (item instanceof XmlAtomicValue) {
						throw new UnsupportedOperationException();
					}
					else {
						throw new UnsupportedOperationException();
					}
				}
			}
			// sort into doc order
			if (documentOrder) {
				return SequenceSorter.sort(result, TreeNodeComparator.getInstance());
			}
			else {				
				return result;
			}
		}
	}

}
