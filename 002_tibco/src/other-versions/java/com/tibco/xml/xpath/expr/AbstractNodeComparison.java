package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.ExprContext;

/**
 * Compares nodes with booleans and strings.
 *  
 */
abstract class AbstractNodeComparison extends GeneralComparison {

	public AbstractNodeComparison() { super(); }

	/**
	 * Compares a node with a boolean as numbers: a non-empty node and true count as 1,
	 * an empty node and false as 0
	 */
	public boolean compareNodeToBoolean(XmlTreeNode lhs, boolean rhs, ExprContext exprContext) {
		// For example, an empty node against true gives 0 against 1, and notEqualDoubles decides
		// on those two values.
		int lhsInt = lhs.isEmpty() ? 0 : 1;
		int rhsInt = rhs ? 1 : 0;
		return notEqualDoubles(lhsInt, rhsInt);
	}

	/**
	 * Compares a boolean with a node as numbers: true and a non-empty node count as 1,
	 * false and an empty node as 0
	 */
	public boolean compareBooleanToNode(boolean lhs, XmlTreeNode rhs, ExprContext exprContext) {
		int lhsInt = lhs ? 1 : 0;
		int rhsInt = rhs.isEmpty() ? 0 : 1;
		return notEqualDoubles(lhsInt, rhsInt);
	}

	/**
	 * Compares a string with a node.
	 * @return the comparison with the node's double value if it holds a single double, else with its string value
	 */
	public boolean compareStringToNode(String lhs, XmlTreeNode rhs, ExprContext exprContext) {
		// Only a singleton typed value can take the numeric path; lists and empty values fall
		// through to the string comparison.
		XmlTypedValue tv = rhs.getTypedValue();
		if (tv.isSingleton()) {
			XmlAtomicValue atom = tv.getAtom(0);
			//		    start with a quick pointer comparison, then a quick uber-type identifier comparison
			XmlUberType uberType = atom.getUberType();
			// The identity test is cheap and catches plain doubles. isA also admits subtypes of
			// double.
			if (UT.DOUBLE == uberType || uberType.isA(UT.DOUBLE)) {
				try {
					return notEqualStringDouble(lhs, atom.castAsDouble());
				} catch (XmlAtomicValueCastException e) {
					// Should never happen as the type is checked above
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		// The string value depends on the context's load config and legacy mode, so the same node
		// may compare differently under another context.
		return notEqualStrings(lhs, XmlTreeNodeSupport.getStringValue(rhs, exprContext.getLoadConfig(), exprContext.isLegacyMode()));
	}

	/**
	 * Compares a node with a string.
	 * @return the comparison of the node's double value if it holds a single double, else of its string value
	 */
	public boolean compareNodeToString(XmlTreeNode lhs, String rhs, ExprContext exprContext) {
		// This mirrors compareStringToNode with the operands swapped, keeping the node on the
		// left.
		XmlTypedValue tv = lhs.getTypedValue();
		if (tv.isSingleton()) {
			XmlAtomicValue atom = tv.getAtom(0);
			//		    start with a quick pointer comparison, then a quick uber-type identifier comparison
			XmlUberType lhsUT = atom.getUberType();
			if (UT.DOUBLE == lhsUT || lhsUT.isA(UT.DOUBLE)) {
				try {
					return notEqualDoubleString(atom.castAsDouble(), rhs);
				} catch (XmlAtomicValueCastException e) {
					// Should never happen as the type is checked above
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		// The string value depends on the context's load config and legacy mode.
		return notEqualStrings(XmlTreeNodeSupport.getStringValue(lhs, exprContext.getLoadConfig(), exprContext.isLegacyMode()), rhs);
	}

}
