/*
 * Declares one relational operator as a set of typed comparisons, so an expression can call the
 * method that matches its operands' runtime types. The stateless singletons LessEqualOps,
 * LessThanOps and NotEqualOps implement it, and each is passed into a comparison expression
 * through that expression's constructor.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Relational operator used by comparison expressions, with one method for
 * each combination of operand types.
 */
interface ComparisonOp {
	/**
	 * Results for empty or one-sided operands; in the shown implementations each of these returns
	 * a constant, the untyped flag, or its negation.
	 */
	public boolean leftEmptyResult(boolean leftUntyped);
	public boolean rightEmptyResult(boolean rightUntyped);
	public boolean leftOnlyResult(boolean rightUntyped);
	public boolean rightOnlyResult(boolean leftUntyped);

	/**
	 * Same-type comparisons; the ordering operators parse strings as numbers, while NotEqualOps
	 * compares strings as text.
	 */
	public boolean compareDoubles(double lhs, double rhs);
	public boolean compareStrings(String lhs, String rhs);
	public boolean compareBooleans(boolean lhs, boolean rhs);

	/**
	 * Mixed pairs; in the ordering operators a boolean becomes 1.0 or 0.0 and a string is parsed
	 * with XsDouble, and a parse failure gives a fixed result.
	 */
	public boolean compareDoubleToString(double lhs, String rhs);
	public boolean compareStringToDouble(String lhs, double rhs);
	public boolean compareBooleanToString(boolean lhs, String rhs);
	public boolean compareStringToBoolean(String lhs, boolean rhs);
	public boolean compareDoubleToBoolean(double lhs, boolean rhs);
	public boolean compareBooleanToDouble(boolean lhs, double rhs);
	
	/**
	 * In the shown implementations the node's string value is used without a context, or the node
	 * is ignored.
	 */
	public boolean compareNodeToBoolean(XmlTreeNode lhs, boolean rhs);
	public boolean compareBooleanToNode(boolean lhs, XmlTreeNode rhs);

	// These compare nodes with atomic values in the given context.
	public boolean compareNodeToBooleanInContext(XmlTreeNode lhs, boolean rhs, ExprContext context);
	public boolean compareBooleanToNodeInContext(boolean lhs, XmlTreeNode rhs, ExprContext context);
	public boolean compareStringToNodeInContext(String lhs, XmlTreeNode rhs, ExprContext context);
	public boolean compareNodeToStringInContext(XmlTreeNode lhs, String rhs, ExprContext context);
	public boolean compareDoubleToNodeInContext(double lhs, XmlTreeNode rhs, ExprContext context);
	public boolean compareNodeToDoubleInContext(XmlTreeNode lhs, double rhs, ExprContext context);
	
	/**
	 * May throw ExprException when the two values can't be ordered, as LessEqualOps and
	 * LessThanOps do when a ClassCastException occurs.
	 */
	public boolean compareAtomicValues(XmlUberType leftUberType, XmlAtomicValue lhs, XmlUberType rightUberType, XmlAtomicValue rhs, ExprContext context)
	throws ExprException;
}
