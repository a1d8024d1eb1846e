/*
 * Removes from a node sequence every node whose string value was already seen, keeping the first
 * node for each value in the original order. The argument is evaluated through FunctionArgs. Each
 * node's string value is computed with the context's load configuration and legacy-mode flag, and
 * a HashMap of values already met decides what is kept.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

import java.util.HashMap;

/**
 * Keeps only the first node of each distinct string value, in sequence order.
 */
class DistinctByStringValue extends FunctionCallBase {
	
	private DistinctByStringValue(ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new DistinctByStringValue(functionName, arguments);
			}
			
		};
	}

	/**
	 *
	 * @param focus is the ExprFocus in force.
	 * @return the XmlSequence result of this operation.
	 */
	public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
		if (arguments.length==1) {

			final XmlSequence args = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
			
			if (args.isEmpty()) {
				return ItemSequence.EMPTY;
			}
			
			// Only sequences made entirely of nodes are handled. A sequence of atoms throws
			// IllegalArgumentException, and any other sequence throws RuntimeException.
			if (args.isNodeSet()) {
				// The keys are string values; the mapped node is stored, but only key membership
				// is ever checked.
				final HashMap nodes = new HashMap();
				final NodeSequence newSequence = new NodeSequence();
				final int size = args.size();
				for (int i=0; i<size; i++) {
					final XmlTreeNode item = (XmlTreeNode) args.getItem(i);
					final String stringValue = XmlTreeNodeSupport.getStringValue(item, context.getLoadConfig(), context.isLegacyMode());
					// The first node for a given string wins. For nodes with values a, b, a, the
					// result holds the first and second nodes.
					if (!nodes.containsKey(stringValue)){
						newSequence.add(item);
						nodes.put(stringValue, item);
					}
				}
				return newSequence;
				
			} else if (args.isAtomSet()) {
				throw new IllegalArgumentException();
				
			} else {
				throw new RuntimeException();
			}
		} else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}

}
