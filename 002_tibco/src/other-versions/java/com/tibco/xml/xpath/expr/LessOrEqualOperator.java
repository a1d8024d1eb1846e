/*
 * Implements less-than-or-equal for every operand pairing, through one shared instance returned by
 * getInstance. Atomic values use their own compareTo. All other pairings are numeric: strings are
 * parsed by XsDouble and booleans become 1 or 0, so two strings never compare as text. A string
 * that fails to parse makes the result false instead of raising, and a node paired with a boolean
 * is reduced to its string value first.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Less-than-or-equal operator
 * 
 */
class LessOrEqualOperator extends AbstractNodeComparison {
	
	private static final ComparisonOperator instance = new LessOrEqualOperator();
	
	public static ComparisonOperator getInstance() {
		return instance;
	}

	private LessOrEqualOperator() {
	}

	public boolean leftOperandResult(boolean lr) {
		// Returns the negation of its argument, while rightOperandResult always returns true.
		return (lr ^ true);
	}

	public boolean rightOperandResult(boolean rr) {
		return true;
	}
	
	public boolean compareAtomicValues(XmlUberType leftUT, XmlAtomicValue leftAV, XmlUberType rightUT, XmlAtomicValue rightAV, ExprContext c) throws ExprException {
		try {
			// A ClassCastException from compareTo marks incomparable types and becomes an
			// ExprException naming the right value and the left type; an
			// UnsupportedOperationException yields false.
			return (leftAV.compareTo(rightAV) <= 0) ? true : false;
		}
		catch (ClassCastException e) {
			throw new ExprException(new XmlAtomicValueCastException(rightAV, leftAV.getTypeName()));
		}
		catch (UnsupportedOperationException e) {
			return false;
		}
	}

	public boolean compare(double left, double right) {
		return left <= right;
	}

	public boolean compare(String left, String right) {
		// Example: "9" <= "10" is true numerically, even though "9" sorts after "10" as text.
		try {
			return (XsDouble.parseDouble(left) <= XsDouble.parseDouble(right)) ? true : false;
		} catch (XmlAtomicValueParseException e) {
			return false;
		}
	}

	public boolean compare(boolean left, boolean right) {
		// This is false only for true <= false; every other pair gives true.
		return left ? right : true;
	}

	public boolean compare(double left, String right) {
		try {
			return (left <= XsDouble.parseDouble(right)) ? true : false;
		} catch (XmlAtomicValueParseException e) {
			return false;
		}
	}

	public boolean compare(String left, double right) {
		try {
			return (XsDouble.parseDouble(left) <= right) ? true : false;
		} catch (XmlAtomicValueParseException e) {
			return false;
		}
	}

	public boolean compare(boolean left, String right) {
		try {
			return ((left ? 1. : 0.) <= XsDouble.parseDouble(right)) ? true : false;
		} catch (XmlAtomicValueParseException e) {
			return false;
		}
	}

	public boolean compare(String left, boolean right) {
		try {
			return (XsDouble.parseDouble(left) <= (right ? 1. : 0.)) ? true : false;
		} catch (XmlAtomicValueParseException e) {
			return false;
		}
	}

	public boolean compare(double left, boolean right) {
		return left <= (right ? 1. : 0.);
	}

	public boolean compare(boolean left, double right) {
		// Example: true <= 0.5 compares 1 <= 0.5 and gives false.
		return (left ? 1. : 0.) <= right;
	}

	public boolean leftNegatedResult(boolean lr) {
		// leftNegatedResult always returns true, while rightNegatedResult negates its argument.
		return true;
	}

	public boolean rightNegatedResult(boolean rr) {
		return rr ^ true;
	}

	public boolean compare(XmlTreeNode node, boolean right) {
		// The node's string value is read with no load config and with legacy mode on, then parsed
		// as a number against the boolean's 1 or 0.
		return compare(XmlTreeNodeSupport.getStringValue(node, null, true), right);
	}

	public boolean compare(boolean left, XmlTreeNode node) {
		return compare(left, XmlTreeNodeSupport.getStringValue(node, null, true));
	}

}
