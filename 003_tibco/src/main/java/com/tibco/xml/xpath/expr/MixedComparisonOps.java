/*
 * Supplies the context-based node comparisons shared by the ordering operators and defers each
 * final test to the subclass's compareDoubles, compareStringToDouble, compareDoubleToString or
 * compareStrings. A node paired with a boolean is reduced to 1 or 0 by whether it is empty. A node
 * paired with a string is treated as a number when its typed value is a single double-typed atom.
 * Otherwise its string value, built from the context, is compared.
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

/**
 * Base class for comparisons that aren't symmetric.
 */
abstract class MixedComparisonOps extends NumericComparison {
	public boolean compareNodeToBooleanInContext(XmlTreeNode node, boolean rhs, ExprContext context) {
		// A non-empty node counts as 1 and an empty node as 0, the same scale as the boolean. With
		// LessThanOps, an empty node against true gives 0 < 1, which is true.
		return compareDoubles((node.isEmpty() ? 0 : 1), (rhs ? 1 : 0));
	}

	public boolean compareBooleanToNodeInContext(boolean lhs, XmlTreeNode node, ExprContext context) {
		return compareDoubles((lhs ? 1 : 0), (node.isEmpty() ? 0 : 1));
	}

	public boolean compareStringToNodeInContext(String lhs, XmlTreeNode node, ExprContext context) {
		XmlTypedValue typedValue = node.getTypedValue();
		// Only a single atom whose type is DOUBLE or derives from it takes the numeric path. Lists
		// and other types fall through to the string value.
		boolean isOptimisableNumber = typedValue.isSingleton();
		if (isOptimisableNumber) {
			XmlAtomicValue atom = typedValue.getAtom(0);
			XmlUberType uberType = atom.getUberType();
			isOptimisableNumber = UT.DOUBLE == uberType || uberType.isA(UT.DOUBLE);
			if (isOptimisableNumber) {
				try {
					final double rhs = atom.castAsDouble();
					return compareStringToDouble(lhs, rhs);
				}
				catch (XmlAtomicValueCastException e) {
					// A cast failure is rethrown as an unchecked exception that carries only the
					// cast exception's message.
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		// Builds the string with the context's load config and legacy mode. The subclass's
		// compareStrings then decides, which for the ordering operators means a numeric parse.
		String rhs = XmlTreeNodeSupport.getStringValue(node, context.getLoadConfig(), context.isLegacyMode());
		return compareStrings(lhs, rhs);
	}
	
	public boolean compareNodeToStringInContext(XmlTreeNode node, String rhs, ExprContext context) {
		XmlTypedValue typedValue = node.getTypedValue();
		boolean isOptimisableNumber = typedValue.isSingleton();
		if (isOptimisableNumber) {
			XmlAtomicValue atom = typedValue.getAtom(0);
			XmlUberType uberType = atom.getUberType();
			isOptimisableNumber = UT.DOUBLE == uberType || uberType.isA(UT.DOUBLE);
			if (isOptimisableNumber) {
				try {
					final double lhs = atom.castAsDouble();
					return compareDoubleToString(lhs, rhs);
				}
				catch (XmlAtomicValueCastException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		// This mirrors the string-to-node path, with the node on the left.
		String lhs = XmlTreeNodeSupport.getStringValue(node, context.getLoadConfig(), context.isLegacyMode());
		return compareStrings(lhs, rhs);
	}

}
