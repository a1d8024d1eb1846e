/*
 * Implements not-equal for each operand pairing as one stateless shared instance. Unlike the
 * ordering operators, it compares two strings as text. When a boolean is paired with a string or
 * number, the other side is turned into a boolean: a non-empty string is true, and a number is
 * true unless it is zero or NaN. A string that can't be parsed is unequal to any double.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprContext;

/**
 * Comparison operators for <code>ne</code>.
 */
class NotEqualOps extends NodeComparison {
	
	private static final ComparisonOp INSTANCE = new NotEqualOps();

	/**
	 * Retrieve the singleton instance for NotEqualOps
	 * @return the singleton 
	 */
	public static ComparisonOp getInstance() {
		return INSTANCE;
	}

	private NotEqualOps() {
		
	}


	/**
	 * The empty-side results negate the untyped flag, and the one-sided results return it
	 * unchanged.
	 */
	public boolean leftEmptyResult(boolean leftUntyped) {
		return leftUntyped ? false : true ;
	}

	public boolean rightEmptyResult(boolean rightUntyped) {
		return rightUntyped ? false : true ;
	}

	public boolean leftOnlyResult(boolean rightUntyped) {
		return rightUntyped ? true : false; 
	}
	public boolean rightOnlyResult(boolean leftUntyped) {
		return leftUntyped ? true : false; 
	}


	/**
	 * NaN != NaN is true in Java, so a NaN operand always makes this true.
	 */
	public boolean compareDoubles(double lhs, double rhs) {
		return lhs != rhs ? true : false;
	}

	/**
	 * Plain text equality, so "1.0" and "1" count as unequal here even though they are numerically
	 * the same.
	 */
	public boolean compareStrings(String lhs, String rhs) {
		return lhs.equals(rhs) ? false : true;
	}
	
	public boolean compareBooleans(boolean lhs, boolean rhs) {
		return lhs ^ rhs ? true : false;
	}

	/**
	 * A string that fails to parse can't equal any number, so the result is true.
	 */
	public boolean compareDoubleToString(double lhs, String rhs) {
		try {
			return lhs != XsDouble.parseDouble(rhs);
		}
		catch (XmlAtomicValueParseException e) {
			return true;
		}
	}
	
	public boolean compareStringToDouble(String lhs, double rhs) {
		try {
			return XsDouble.parseDouble(lhs) != rhs;
		}
		catch (XmlAtomicValueParseException e) {
			return true;
		}
	}
	
	public boolean compareBooleanToString(boolean lhs, String rhs) {
		// The string acts as the boolean "non-empty": true against "" is true, and true against
		// "x" is false.
		return lhs ? rhs.length() == 0 : rhs.length() > 0;
	}
	
	public boolean compareStringToBoolean(String lhs, boolean rhs) {
		return rhs ? lhs.length() == 0 : lhs.length() > 0;
	}
	
	public boolean compareDoubleToBoolean(double lhs, boolean rhs) {
		if (rhs) {
			// Boolean true
			return lhs == 0.0 || Double.isNaN(lhs) ? true : false;
		}
		else {
			// Boolean false
			return lhs == 0.0 || Double.isNaN(lhs) ? false : true;
		}
	}
	
	public boolean compareBooleanToDouble(boolean lhs, double rhs) {
		if (lhs) {
			// Boolean true
			return rhs == 0.0 || Double.isNaN(rhs) ? true : false;
		}
		else {
			// Boolean false
			return rhs == 0.0 || Double.isNaN(rhs) ? false : true;
		}
	}
	
	/**
	 * The node itself is never examined; only the boolean decides the result.
	 */
	public boolean compareNodeToBoolean(XmlTreeNode node, boolean rhs) {
		// Return true if rhs is false, or false if rhs is true.
		return !rhs;
	}
	
	public boolean compareBooleanToNode(boolean lhs, XmlTreeNode node) {
		// Return true if lhs is false, or false if lhs is true.
		return !lhs;
	}

	public boolean compareAtomicValues(
		XmlUberType leftUberType,
		XmlAtomicValue lhs,
		XmlUberType rightUberType,
		XmlAtomicValue rhs,
		ExprContext context
	) {
		// No exceptions are caught or converted here, unlike the ordering operators; the result is
		// the negation of equals.
		return !lhs.equals(rhs);
	}

}
