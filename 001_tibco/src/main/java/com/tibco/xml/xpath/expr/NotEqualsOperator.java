/*
 * Implements != for each pairing of operand kinds by negating the matching method of the equality
 * operator, and writes the boolean cases directly. getInstance gives the single instance.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Shared, stateless not-equals operator. Two single values are unequal exactly when the equality
 * operator finds them not equal, so each value comparison is the negation of ValueEqualityExpr's.
 */
class NotEqualsOperator extends AbstractComparisonExpr {

	/**
	 * Held once, so every comparison here delegates to the same equality operator.
	 */
	private static final ComparisonOperator EQ = ValueEqualityExpr.getInstance();

	private static final ComparisonOperator instance = new NotEqualsOperator();

	public static ComparisonOperator getInstance() {
		return instance;
	}

	private NotEqualsOperator() {
	}

	public boolean compareAtomic(XmlUberType lt, XmlAtomicValue lv, XmlUberType rt, XmlAtomicValue rv, ExprContext context) throws ExprException {
		// Any type promotion that equality applies also applies here, because only the final
		// result is negated.
		return !EQ.compareAtomic(lt, lv, rt, rv, context);
	}

	public boolean compareNumbers(double left, double right) {
		// Follows equality's handling of NaN: whatever equality gives for a NaN operand, this
		// gives the opposite.
		return !EQ.compareNumbers(left, right);
	}

	public boolean compareStrings(String left, String right) {
		return !EQ.compareStrings(left, right);
	}

	public boolean compareBooleans(boolean left, boolean right) {
		// Compared directly: true and false differ, and two equal booleans do not.
		return left != right;
	}

	public boolean compareNumberToString(double left, String right) {
		return !EQ.compareNumberToString(left, right);
	}

	public boolean compareStringToNumber(String left, double right) {
		return !EQ.compareStringToNumber(left, right);
	}

	public boolean compareBooleanToString(boolean left, String right) {
		return !EQ.compareBooleanToString(left, right);
	}

	public boolean compareStringToBoolean(String left, boolean right) {
		return !EQ.compareStringToBoolean(left, right);
	}

	public boolean compareNumberToBoolean(double left, boolean right) {
		return !EQ.compareNumberToBoolean(left, right);
	}

	public boolean compareBooleanToNumber(boolean left, double right) {
		return !EQ.compareBooleanToNumber(left, right);
	}

	/** b != () compares b with false. */
	public boolean compareSingleBoolean(boolean value) {
		// Example: true != () gives true, and false != () gives false.
		return value;
	}

	/** b != (nodes) compares b with true. */
	public boolean mapBooleanLeft(boolean value) {
		// Example: true != (nodes) gives false, and false != (nodes) gives true.
		return !value;
	}

	/** () != b compares false with b. */
	public boolean mapBooleanRight(boolean value) {
		return value;
	}

	/** (nodes) != b compares true with b. */
	public boolean constantResult(boolean result) {
		return !result;
	}

	public boolean compareNodeToBoolean(XmlTreeNode node, boolean value) {
		// The node side counts as true, so the result is the negation of the boolean, whatever
		// node is passed.
		return !value;
	}

	public boolean compareBooleanToNode(boolean value, XmlTreeNode node) {
		// The same as compareNodeToBoolean with the operands swapped, which is possible because
		// inequality is symmetric.
		return !value;
	}
}
