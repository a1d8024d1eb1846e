/*
 * Implements strict less-than for each operand pairing as one stateless shared instance. Booleans
 * become 1.0 or 0.0 and strings are parsed with XsDouble.parseDouble, so each mixed case is a
 * numeric <. When a string fails to parse, the result is false. Nodes go through their string
 * values without a context, and atomic values are compared with compareTo.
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
 * Comparison operators for <code>lt</code>.
 */
class LessThanOps extends MixedComparisonOps {
	
	private static final ComparisonOp INSTANCE = new LessThanOps();

	/**
	 * Retrieve the singleton instance for LessThanOps
	 * @return the singleton 
	 */
	public static ComparisonOp getInstance() {
		return INSTANCE;
	}

	private LessThanOps() {
		
	}


	/**
	 * When the left side is empty the result is always false. An empty right side gives true only
	 * when it isn't untyped.
	 */
	public boolean leftEmptyResult(boolean leftUntyped) {
		return false;
	}

	public boolean rightEmptyResult(boolean rightUntyped) {
		return rightUntyped ? false : true;
	}

	/**
	 * Returns the right untyped flag unchanged; the right-only case is always false.
	 */
	public boolean leftOnlyResult(boolean rightUntyped) {
		return rightUntyped ? true : false;
	}
	public boolean rightOnlyResult(boolean leftUntyped) {
		return false; 
	}


	/**
	 * A NaN on either side gives false, for example NaN < 1.0 and 1.0 < NaN.
	 */
	public boolean compareDoubles(double lhs, double rhs) {
		return lhs < rhs ? true : false;
	}

	/**
	 * Compares the strings numerically: "9" < "10" is true, and "x" < "10" is false because "x"
	 * fails to parse.
	 */
	public boolean compareStrings(String lhs, String rhs) {
		try {
			double lhsDouble = XsDouble.parseDouble(lhs);
			double rhsDouble = XsDouble.parseDouble(rhs);
			return lhsDouble < rhsDouble;
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareBooleans(boolean lhs, boolean rhs) {
		// Only false < true holds, so every other boolean pair is false.
		return lhs ? false : rhs;
	}

	public boolean compareDoubleToString(double lhs, String rhs) {
		try {
			return lhs < XsDouble.parseDouble(rhs);
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareStringToDouble(String lhs, double rhs) {
		try {
			return XsDouble.parseDouble(lhs) < rhs;
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareBooleanToString(boolean lhs, String rhs) {
		try {
			double d = lhs ? 1.0 : 0.0; 
			// Maps false to 0.0, so false < "0.5" is 0.0 < 0.5, which is true.
			return d < XsDouble.parseDouble(rhs);
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareStringToBoolean(String lhs, boolean rhs) {
		try {
			double d = rhs ? 1.0 : 0.0; 
			return XsDouble.parseDouble(lhs) < d;
		}
		catch (XmlAtomicValueParseException e) {
			return false;
		}
	}
	
	public boolean compareDoubleToBoolean(double lhs, boolean rhs) {
		double d = rhs ? 1.0 : 0.0;
		return lhs < d ? true : false;
	}
	
	public boolean compareBooleanToDouble(boolean lhs, double rhs) {
		double d = lhs ? 1.0 : 0.0; 
		return d < rhs ? true : false;
	}
	
	public boolean compareNodeToBoolean(XmlTreeNode node, boolean rhs) {
		// Uses the node's string value with no load config and legacy mode true, then applies the
		// string-to-boolean rule.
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
		try {
			// A negative compareTo result means less. An incomparable class becomes an
			// ExprException, and an unsupported comparison yields false.
			return lhs.compareTo(rhs) < 0 ? true : false;
		}
		catch (ClassCastException e) {
			throw new ExprException(new XmlAtomicValueCastException(rhs, lhs.getTypeName()));
		}
		catch (UnsupportedOperationException e) {
			return false;
		}
	}

}
