/*
 * Supplies the equality rules of a value comparison as a singleton ComparisonOperator whose hooks
 * AbstractComparisonExpr calls according to the operand types. Atomic values that are both
 * dateTime, both time or both date are cast and compared through a compare context, and other
 * atomic values use equals. Mixed number, string and boolean pairs are converted before comparing.
 * The boolean mapping hooks either pass their input through or negate it.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

class ValueEqualityExpr extends AbstractComparisonExpr {
	
	public static ComparisonOperator getInstance() {
		return instance;
	}
	
	public boolean mapBooleanLeft(boolean input) {
		return input;
	}
	
	public boolean constantResult(boolean input) {
		return input;
	}

	public boolean compareAtomic(XmlUberType lt, XmlAtomicValue lv, XmlUberType rt, XmlAtomicValue rv, ExprContext context) throws ExprException {
		// Both operands must share a temporal kind for the context-aware branches; otherwise the
		// last branch compares with plain equals. The context is used directly when it already
		// implements XmlAtomicValueCompareContext, and is otherwise wrapped in
		// CompareContextAdapter.
		if (lt.isA(UT.DATETIME) && rt.isA(UT.DATETIME)) {
			XsDateTime lx;
			try {
				lx = lv.castAsDateTime();
			} catch (XmlAtomicValueCastException x) {
				throw new ExprException(x);
			}
			XsDateTime rx;
			try {
				rx = rv.castAsDateTime();
			} catch (XmlAtomicValueCastException x) {
				throw new ExprException(x);
			}
			
			if (context instanceof XmlAtomicValueCompareContext) {
				return lx.equals(rx, (XmlAtomicValueCompareContext)context);
			} else {
				return lx.equals(rx, new CompareContextAdapter(context));
			}
			
		} else if (lt.isA(UT.TIME) && rt.isA(UT.TIME)) {
			XsTime lx;
			try {
				lx = lv.castAsTime();
			} catch (XmlAtomicValueCastException x) {
				throw new ExprException(x);
			}
			XsTime rx;
			try {
				rx = rv.castAsTime();
			} catch (XmlAtomicValueCastException x) {
				throw new ExprException(x);
			}
			
			if (context instanceof XmlAtomicValueCompareContext) {
				return lx.equals(rx, (XmlAtomicValueCompareContext)context);
			} else {
				return lx.equals(rx, new CompareContextAdapter(context));
			}
			
		} else if (lt.isA(UT.DATE) && rt.isA(UT.DATE)) {
			XsDate lx;
			try {
				lx = lv.castAsDate();
			} catch (XmlAtomicValueCastException x) {
				throw new ExprException(x);
			}
			XsDate rx;
			try {
				rx = rv.castAsDate();
			} catch (XmlAtomicValueCastException x) {
				throw new ExprException(x);
			}
			
			if (context instanceof XmlAtomicValueCompareContext) {
				return lx.equals(rx, (XmlAtomicValueCompareContext)context);
			} else {
				return lx.equals(rx, new CompareContextAdapter(context));
			}
			
		} else {
			return lv.equals(rv);
		}
	}

	/**
	 * Uses Java double equality, so NaN equals nothing, itself included, and 0.0 equals -0.0.
	 */
	public boolean compareNumbers(double leftValue, double rightValue) {
		return leftValue == rightValue;
	}
	
	public boolean compareStrings(String leftValue, String rightValue) {
		return leftValue.equals(rightValue);
	}
	
	public boolean compareBooleans(boolean leftValue, boolean rightValue) {
		return leftValue == rightValue;
	}
	
	/**
	 * The string is parsed as a double; text that does not parse, such as "abc", compares unequal
	 * instead of raising an error, while 1.0 and "1" compare equal.
	 */
	public boolean compareNumberToString(double leftValue, String rightValue) {
		try {
			return leftValue == XsDouble.parseDouble(rightValue);
		} catch (XmlAtomicValueParseException x) {
			return false;
		}
	}

	public boolean compareStringToNumber(String leftValue, double rightValue) {
		try {
			return XsDouble.parseDouble(leftValue) == rightValue;
		} catch (XmlAtomicValueParseException x) {
			return false;
		}
	}

	/**
	 * A string counts as true when non-empty, so true equals "x" and false equals only the empty
	 * string.
	 */
	public boolean compareBooleanToString(boolean leftValue, String rightValue) {
		return leftValue ? rightValue.length() > 0 : rightValue.length() == 0;
	}
	
	public boolean compareStringToBoolean(String leftValue, boolean rightValue) {
		return rightValue ? leftValue.length() > 0 : leftValue.length() == 0;
	}
	
	/**
	 * A number counts as true when it is neither zero nor NaN; for instance NaN equals false and
	 * 2.5 equals true.
	 */
	public boolean compareNumberToBoolean(double leftValue, boolean rightValue) {
		return rightValue ? leftValue != 0 && !Double.isNaN(leftValue) : leftValue == 0 || Double.isNaN(leftValue);
	}

	public boolean compareBooleanToNumber(boolean leftValue, double rightValue) {
		return leftValue ? rightValue != 0 && !Double.isNaN(rightValue) : rightValue == 0 || Double.isNaN(rightValue);
	}

	/**
	 * Negates the value it is given, whereas mapBooleanLeft returns its input unchanged.
	 */
	public boolean mapBooleanRight(boolean input) {
		return !input;
	}

	public boolean compareSingleBoolean(boolean input) {
		return !input;
	}

	/**
	 * Both node hooks return the result they are passed, unchanged.
	 */
	public boolean compareNodeToBoolean(XmlTreeNode node, boolean result) {
		return result;
	}

	public boolean compareBooleanToNode(boolean result, XmlTreeNode node) {
		return result;
	}

	private ValueEqualityExpr() {
	}
	
	private static final ComparisonOperator instance = new ValueEqualityExpr();
	
}
