/*
 * Decides XPath-style equality for every pairing of number, string, boolean, node and typed atomic
 * value, through one shared instance returned by getInstance. Date, time and dateTime atomics are
 * compared through a compare context, and other atomics through their own equals. Mixed primitive
 * pairs are converted before comparing: strings become numbers by parsing, and strings or numbers
 * become booleans by emptiness or zero. Parse failures give false rather than an error, while a
 * failed date or time cast surfaces as ExprException.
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

/**
 * Equality operator
 * 
 */
class EqualityOperator extends NodeComparison {

	private static final ComparisonOperator instance = new EqualityOperator();
	
	public static ComparisonOperator getInstance() {
		return instance;
	}

	private EqualityOperator() {
	}

	public boolean leftOperandResult(boolean lr) {
		return lr;
	}

	public boolean rightOperandResult(boolean rr) {
		return rr;
	}

	public boolean compareAtomicValues(XmlUberType leftUT, XmlAtomicValue leftAV, XmlUberType rightUT, XmlAtomicValue rightAV, ExprContext c) throws ExprException {
		// The dateTime branch is tested before time and date, so a pair matching several kinds
		// takes this one. Each branch casts both sides and wraps any cast failure in
		// ExprException.
		if (leftUT.isA(UT.DATETIME) && rightUT.isA(UT.DATETIME)) {
			XsDateTime leftDTTM;
			try {
				leftDTTM = leftAV.castAsDateTime();
			}
			catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
			XsDateTime rightDTTM;
			try {
				rightDTTM = rightAV.castAsDateTime();
			}
			catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
			
			// A context that already implements the compare-context interface is passed as is; any
			// other context is wrapped in ExprCompareContext so that equals always receives one.
			if (c instanceof XmlAtomicValueCompareContext) {
				return leftDTTM.equals(rightDTTM, (XmlAtomicValueCompareContext)c);
			}
			
			return leftDTTM.equals(rightDTTM, new ExprCompareContext(c));
		} else if (leftUT.isA(UT.TIME) && rightUT.isA(UT.TIME)) {
			XsTime leftTM;
			try {
				leftTM = leftAV.castAsTime();
			}
			catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
			XsTime rightTM;
			try {
				rightTM = rightAV.castAsTime();
			}
			catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
			
			if (c instanceof XmlAtomicValueCompareContext) {
				return leftTM.equals(rightTM, (XmlAtomicValueCompareContext)c);
			}
			
			return leftTM.equals(rightTM, new ExprCompareContext(c));

		} else if (leftUT.isA(UT.DATE) && rightUT.isA(UT.DATE)) {
			
			XsDate leftDATE;
			try {
				leftDATE = leftAV.castAsDate();
			}
			catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
			XsDate rightDATE;
			try {
				rightDATE = rightAV.castAsDate();
			}
			catch (XmlAtomicValueCastException e) {
				throw new ExprException(e);
			}
			
			if (c instanceof XmlAtomicValueCompareContext) {
				return leftDATE.equals(rightDATE, (XmlAtomicValueCompareContext)c);
			}
			
			return leftDATE.equals(rightDATE, new ExprCompareContext(c));

		}		
		// Pairs that are not both dateTime, both time or both date fall through to the atomic
		// values' own equals, with no context.
		return leftAV.equals(rightAV);
	}

	public boolean compare(double left, double right) {
		// Because of how == works on doubles, NaN never equals anything here, not even NaN.
		return (left == right) ? true : false;
	}

	public boolean compare(String left, String right) {
		return left.equals(right); // note, unicode collation rules not applied.
	}
	
	public boolean compare(boolean left, boolean right) {
		return (left == right) ? true : false;
	}

	/**
	 * Example: compare(2.0, "abc") returns false because the parse exception is caught rather than
	 * propagated.
	 */
	public boolean compare(double left, String right) {
		try {
			return (left == XsDouble.parseDouble(right)) ? true : false;
		} catch (XmlAtomicValueParseException e) {
			return false;
		}
	}

	public boolean compare(String left, double right) {
		try {
			return (XsDouble.parseDouble(left) == right) ? true : false;
		} catch (XmlAtomicValueParseException e) {
			return false;
		}
	}

	public boolean compare(boolean left, String right) {
		// The string acts as a boolean by its length: true equals any non-empty string, and false
		// equals only the empty string.
		return left ? right.length() > 0 : right.length() == 0;
	}

	public boolean compare(String left, boolean right) {
		return right ? left.length() > 0 : left.length() == 0;
	}

	public boolean compare(double left, boolean right) {
		// The number acts as a boolean that is true only when it is non-zero and not NaN. So NaN
		// compared with false gives true, and 0 compared with true gives false.
		return right ? (left != 0 && !Double.isNaN(left)) : (left == 0 || Double.isNaN(left));
	}

	public boolean compare(boolean left, double right) {
		return left ? (right != 0 && !Double.isNaN(right)) : (right == 0 || Double.isNaN(right));
	}

	public boolean leftNegatedResult(boolean lr) {
		return !lr;
	}
	
	public boolean rightNegatedResult(boolean rr) {
		return !rr;
	}

	public boolean compare(XmlTreeNode node, boolean right) {
		// The node is not consulted; the result is just the boolean operand.
		return right;
	}

	public boolean compare(boolean left, XmlTreeNode node) {
		return left;
	}
}
