/*
 * Declares comparison primitives for each pairing of string, number, boolean and node operands,
 * plus an atomic-to-atomic form, and leaves their rules to subclasses. Its concrete methods reduce
 * node comparisons to those primitives. Against a boolean, a node counts as 1 when non-empty and 0
 * otherwise, so compareNumbers decides. Against a string, a node whose typed value is a single
 * double, or a type derived from double, is compared numerically. Any other node is compared by
 * its string value, read with the context's load config and legacy flag.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/*
 * Package: com.tibco.xml.xpath.expr
 *
 * Class:	ValueComparator
 *
 */
abstract class ValueComparator extends AbstractValueComparison {

	// ______________________________________________________________________
	// Method

	public abstract boolean compareAtomic(XmlUberType lhsType, XmlAtomicValue a1, XmlUberType rhsType, XmlAtomicValue a2, ExprContext context) throws ExprException;
	public abstract boolean compareStrings(String a1, String a2);
	public abstract boolean compareNumbers(double a1, double a2);
	public abstract boolean compareBooleans(boolean a1, boolean a2);
	public abstract boolean compareNumberToString(double a1, String a2);
	public abstract boolean compareStringToNumber(String a1, double a2);
	public abstract boolean compareBooleanToString(boolean a1, String a2);
	public abstract boolean compareStringToBoolean(String a1, boolean a2);
	public abstract boolean compareNumberToBoolean(double a1, boolean a2);
	public abstract boolean compareBooleanToNumber(boolean a1, double a2);
	public abstract boolean compareNodeToBoolean(XmlTreeNode n1, boolean a2);
	public abstract boolean compareBooleanToNode(boolean a1, XmlTreeNode n2);

	public boolean compareNodeToBooleanInContext(XmlTreeNode n1, boolean a2, ExprContext context) {
		// A non-empty node counts as 1, an empty one as 0; likewise true and false.
		return compareNumbers(n1.isEmpty() ? 0 : 1, a2 ? 1 : 0);
	}

	public boolean compareBooleanToNodeInContext(boolean a1, XmlTreeNode n2, ExprContext context) {
		// For example, true compared with an empty node becomes compareNumbers(1, 0).
		return compareNumbers(a1 ? 1 : 0, n2.isEmpty() ? 0 : 1);
	}

	public boolean compareStringToNodeInContext(String a1, XmlTreeNode n2, ExprContext context) {
		XmlTypedValue tv2 = n2.getTypedValue();
		// Only a typed value holding exactly one atom can take the numeric path; empty or
		// multi-atom values fall through to string comparison.
		if (tv2.isSingleton()) {
			XmlAtomicValue a2 = tv2.getAtom(0);
			XmlUberType type2 = a2.getUberType();
			// The numeric path covers double and any type derived from it; atoms of every other
			// type are compared through the node's string value.
			if ((UT.DOUBLE == type2) || type2.isA(UT.DOUBLE)) {
				try {
					return compareStringToNumber(a1, a2.castAsDouble());
				}
				catch (XmlAtomicValueCastException e) {
					// A failed cast becomes an unchecked RuntimeException carrying only the
					// message, because this method declares no checked exceptions.
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		// The string value depends on the context's load config and legacy mode, so the same node
		// can yield different text under different settings.
		String a2 = XmlTreeNodeSupport.getStringValue(n2, context.getLoadConfig(), context.isLegacyMode());
		return compareStrings(a1, a2);
	}

	public boolean compareNodeToStringInContext(XmlTreeNode n1, String a2, ExprContext context) {
		XmlTypedValue tv1 = n1.getTypedValue();
		// Mirrors compareStringToNodeInContext with the operands swapped, so the node stays on the
		// left when the primitive is called.
		if (tv1.isSingleton()) {
			XmlAtomicValue a1 = tv1.getAtom(0);
			XmlUberType type1 = a1.getUberType();
			if ((UT.DOUBLE == type1) || type1.isA(UT.DOUBLE)) {
				try {
					return compareNumberToString(a1.castAsDouble(), a2);
				}
				catch (XmlAtomicValueCastException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		String a1 = XmlTreeNodeSupport.getStringValue(n1, context.getLoadConfig(), context.isLegacyMode());
		return compareStrings(a1, a2);
	}

}
