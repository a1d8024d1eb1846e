/*
 * Implements less-or-equal for each operand pairing as one stateless shared instance. Strings are
 * parsed with XsDouble.parseDouble and booleans become 1.0 or 0.0, so each mixed comparison
 * reduces to a numeric <=. When a string fails to parse, the result is false. Nodes are compared
 * through their string values, and atomic values through their own compareTo.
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
 * Comparison operators for <code>le</code>.
 */
class LessEqualOps extends MixedComparisonOps {
	
	/**
	 * Holds no fields, so the one instance can be shared by every expression that uses it.
	 */
	private static final ComparisonOp INSTANCE = new LessEqualOps();

	/**
	 * Retrieve the singleton instance for LessEqualOps
	 * @return the singleton 
	 */
	public static ComparisonOp getInstance() {
		return INSTANCE;
	}

	private LessEqualOps() {
		
	}


	/**
	 * leftEmptyResult and rightOnlyResult return the negation of the untyped flag, while
	 * rightEmptyResult and leftOnlyResult ignore their flag and always return true.
	 */
	public boolean leftEmptyResult(boolean leftUntyped) {
		return leftUntyped ? false : true;
	}

	public boolean rightEmptyResult(boolean rightUntyped) {
		return true;
	}

	public boolean leftOnlyResult(boolean rightUntyped) {
		return true;
	}
	public boolean rightOnlyResult(boolean leftUntyped) {
		return leftUntyped ? false : true;
	}


	/**
	 * A NaN on either side makes this false, because of how Java's <= treats NaN.
	 */
	public boolean compareDoubles(double lhs, double rhs) {
		return lhs <= rhs ? true : false;
	}

	/**
	 * Both sides must parse as numbers, so "2" <= "10" is true numerically although it would fail
	 * as text, and a side that doesn't parse makes the result false.
	 */
	public boolean compareStrings(String lhs, String rhs) {
		try {
			double lhsDouble = XsDouble.parseDouble(lhs);
			double rhsDouble = XsDouble.parseDouble(rhs);
			return lhsDouble <= rhsDouble;
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareBooleans(boolean lhs, boolean rhs) {
		// Treats false as lower than true: only true <= false yields false.
		return lhs ? rhs : true;
	}
	
	public boolean compareDoubleToString(double lhs, String rhs) {
		try {
			return lhs <= XsDouble.parseDouble(rhs);
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareStringToDouble(String lhs, double rhs) {
		try {
			return XsDouble.parseDouble(lhs) <= rhs;
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareBooleanToString(boolean lhs, String rhs) {
		try {
			// Gives true the value 1.0, so true <= "0.5" becomes 1.0 <= 0.5, which is false.
			double d = lhs ? 1.0 : 0.0; 
			return d <= XsDouble.parseDouble(rhs);
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareStringToBoolean(String lhs, boolean rhs) {
		try {
			double d = rhs ? 1.0 : 0.0; 
			return XsDouble.parseDouble(lhs) <= d;
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareDoubleToBoolean(double lhs, boolean rhs) {
		double d = rhs ? 1.0 : 0.0;
		return lhs <= d ? true : false;
	}
	
	public boolean compareBooleanToDouble(boolean lhs, double rhs) {
		double d = lhs ? 1.0 : 0.0; 
		return d <= rhs ? true : false;
	}
	
	public boolean compareNodeToBoolean(XmlTreeNode node, boolean rhs) {
		// Passes no load config and legacy mode true, which are the argument positions
		// MixedComparisonOps fills from the context, then applies the string-to-boolean rule.
		String s = 
			XmlTreeNodeSupport.getStringValue(node, null, true);
		return compareStringToBoolean(s, rhs);
	}
	
	public boolean compareBooleanToNode(boolean lhs, XmlTreeNode node) {
		String s = XmlTreeNodeSupport.getStringValue(node, null, true);
		return compareBooleanToString(lhs, s);
	}

	public boolean compareAtomicValues(
		XmlUberType leftUberType,
		XmlAtomicValue lhs,
		XmlUberType rightUberType,
		XmlAtomicValue rhs,
		ExprContext context
	) throws ExprException {
		// Values of classes that can't be compared raise ClassCastException, which is reported as
		// an ExprException that names the left value's type. An UnsupportedOperationException just
		// yields false.
		try {
			return lhs.compareTo(rhs) <= 0 ? true : false;
		}
		catch (ClassCastException e) {
			throw new ExprException(new XmlAtomicValueCastException(rhs, lhs.getTypeName()));
		}  
		catch (UnsupportedOperationException e) {
			return false;
		}
	}

}
