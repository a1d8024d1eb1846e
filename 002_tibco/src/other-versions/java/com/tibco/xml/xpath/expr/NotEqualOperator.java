package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprContext;

/**
 * Singleton not-equal operator. Each method returns true when its operands differ under the
 * conversion that method applies.
 */
class NotEqualOperator extends NodeComparison {
	
	/**
	 * The constructor is private, so this shared, stateless instance is the only one.
	 */
	private final static ComparisonOperator INSTANCE = new NotEqualOperator();
	
	public static ComparisonOperator getInstance() {
		return INSTANCE;
	}

	private NotEqualOperator() {
		super();
	}
	
	/**
	 * Returns the negation of the argument
	 */
	public boolean negateBoolean(boolean a) {
		return !a;
	}

	/**
	 * Returns the negation of the argument
	 */
	public boolean negateBooleanValue(boolean a) {
		return !a;
	}
	
	/**
	 * Returns true if the atom values are not equal
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue.equals(Object)
	 */
	public boolean notEqualAtoms(XmlUberType lhsUT, XmlAtomicValue lhs, XmlUberType rhsUT, XmlAtomicValue rhs, ExprContext exprContext) {
		return !lhs.equals(rhs);
	}

	/**
	 * Returns lhs != rhs
	 */
	public boolean notEqualDoubles(double lhs, double rhs) {
		// In Java NaN != NaN is true, so a NaN operand is never reported equal, even to itself.
		return (lhs != rhs);
	}

	/**
	 * Returns !lhs.equals(rhs)
	 */
	public boolean notEqualStrings(String lhs, String rhs) {
		return !lhs.equals(rhs);
	}

	/**
	 * Returns exclusive OR
	 */
	public boolean xorBooleans(boolean a, boolean b) {
		return a ^ b;
	}
	
	/**
	 * A string that does not parse as a double is unequal to every number. For example, d = 1.0
	 * and s = "abc" gives true.
	 */
	public boolean notEqualDoubleString(double d, String s) {
		try {
			return d != XsDouble.parseDouble(s);
		} catch (XmlAtomicValueParseException e) {
		}
		return true;
	}

	public boolean notEqualStringDouble(String s, double d) {
		try {
			return XsDouble.parseDouble(s) != d;
		} catch (XmlAtomicValueParseException e) {
		}
		return true;
	}
	
	/**
	 * Returns if the result of applying !BooleanFn() to the operands are not the same
	 */
	public boolean booleanStringDiffers(boolean a, String b) {
		// A string counts as true only when non-empty. So true differs from "" and false differs
		// from any non-empty string. For example, (true, "") gives true.
		return a ? b.length() == 0 : b.length() > 0;
	}

	/**
	 * Returns if the result of applying !BooleanFn() to the operands are not the same
	 */
	public boolean stringBooleanDiffers(String a, boolean b) {
		return b ? a.length() == 0 : a.length() > 0;
	}

	/**
	 * Returns if the result of applying !BooleanFn() to the operands are not the same
	 */
	public boolean doubleBooleanDiffers(double a, boolean b) {
		if(b) {
			// The number's boolean value is false for 0 and NaN, so true differs exactly from
			// those. For example, (NaN, true) gives true.
			return a == 0 || Double.isNaN(a);
		} else {
			return a != 0 && !Double.isNaN(a);
		}
	}

	/**
	 * Returns if the result of applying !BooleanFn() to the operands are not the same
	 */
	public boolean booleanDoubleDiffers(boolean a, double b) {
		if(a) {
			return b == 0 || Double.isNaN(b);
		} else {
			return b != 0 && !Double.isNaN(b);
		}
	}
	
	/**
	 * Returns the argument
	 */
	public boolean identityBoolean(boolean a) {
		return a;
	}
	
	/**
	 * Returns the argument
	 */
	public boolean identityBooleanValue(boolean a) {
		return a;
	}

	/**
	 * The node is not consulted, so the result depends only on b.
	 */
	public boolean nodeNotBoolean(XmlTreeNode node, boolean b) {
		return !b;
	}

	public boolean booleanNotNode(boolean b, XmlTreeNode node) {
		return !b;
	}

}
