/*
 * Singleton greater-than-or-equal operator that covers each pairing of numbers, strings, booleans,
 * atomic values and nodes. Booleans are turned into 1 or 0, and strings are parsed as doubles with
 * XsDouble.parseDouble; an unparseable string makes the comparison false instead of raising an
 * error. Atomic values are ordered with compareTo. Nodes are reduced to their string value and
 * passed on to the string-versus-boolean comparisons. The boolean mapping methods encode how
 * operands can be swapped or treated as constants for this operator.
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

class GreaterThanOrEqualOperator extends ValueComparator {
    /** Singleton instance of this */
    private static final ComparisonOperator instance = new GreaterThanOrEqualOperator();

    /** Static method to access singleton */
    public static ComparisonOperator getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#constantResult(boolean)
     */
    @Override
    public boolean constantResult(boolean result) {
        // The argument is ignored and true is always returned.
        return true;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#mapBooleanLeft(boolean)
     */
    @Override
    public boolean mapBooleanLeft(boolean left) {
        // Left booleans pass through unchanged for this operator.
        return left;
    }

    /**
     * @see AbstractValueComparison#compareBooleans(boolean,boolean)
     */
    @Override
    public boolean compareBooleans(boolean left, boolean right) {
        // Only false >= true is false: with right true the result is left itself, and with right
        // false every left value qualifies, e.g. true >= false gives true.
        return right ? left : true;
    }

    /**
     * @see AbstractValueComparison#compareStringToNumber(String,double)
     */
    @Override
    public boolean compareStringToNumber(String left, double right) {
        try {
            return XsDouble.parseDouble(left) >= right;
        } catch (XmlAtomicValueParseException e) {
            // A left string that does not parse as a double, such as "abc" compared with 1, yields
            // false.
            return false;
        }
    }

    /**
     * @see AbstractValueComparison#compareNumberToString(double,String)
     */
    @Override
    public boolean compareNumberToString(double left, String right) {
        try {
            return left >= XsDouble.parseDouble(right);
        } catch (XmlAtomicValueParseException e) {
            // An unparseable right string yields false.
            return false;
        }
    }

    /**
     * @see AbstractValueComparison#compareAtomic
     *      (XmlUberType,XmlAtomicValue,XmlUberType,XmlAtomicValue,ExprContext)
     */
    @Override
    public boolean compareAtomic(XmlUberType leftType, XmlAtomicValue left, XmlUberType rightType, XmlAtomicValue right,
            ExprContext evalContext) throws ExprException {
        try {
            // Atomic values compare by their own ordering, and a compareTo result of zero or above
            // counts as greater or equal.
            return left.compareTo(right) >= 0;
        } catch (ClassCastException e) {
            // Values of incompatible types are reported as an evaluation error, naming the right
            // value and the left value's type.
            throw new ExprException(new XmlAtomicValueCastException(right, left.getTypeName()));
        } catch (UnsupportedOperationException e) {
            // A value kind that does not support ordering makes the comparison false rather than
            // failing.
            return false;
        }
    }

    /**
     * @see AbstractValueComparison#compareNumbers(double,double)
     */
    @Override
    public boolean compareNumbers(double left, double right) {
        return left >= right;
    }

    /**
     * @see AbstractValueComparison#compareStrings(String,String)
     */
    @Override
    public boolean compareStrings(String left, String right) {
        try {
            // Both strings are compared as numbers, not as text, so "10" >= "9" is true; if either
            // side fails to parse, the result is false.
            return XsDouble.parseDouble(left) >= XsDouble.parseDouble(right);
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see AbstractValueComparison#compareBooleanToNumber(boolean,double)
     */
    @Override
    public boolean compareBooleanToNumber(boolean left, double right) {
        // true counts as 1 and false as 0, so true >= 0.5 is true and false >= 0.5 is false.
        return (left ? 1 : 0) >= right;
    }

    /**
     * @see AbstractValueComparison#compareNumberToBoolean(double,boolean)
     */
    @Override
    public boolean compareNumberToBoolean(double left, boolean right) {
        return left >= (right ? 1 : 0);
    }

    /**
     * @see AbstractValueComparison#compareBooleanToString(boolean,String)
     */
    @Override
    public boolean compareBooleanToString(boolean left, String right) {
        try {
            // The boolean becomes 1 or 0, and an unparseable string makes the result false.
            return (left ? 1 : 0) >= XsDouble.parseDouble(right);
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see AbstractValueComparison#compareStringToBoolean(String,boolean)
     */
    @Override
    public boolean compareStringToBoolean(String left, boolean right) {
        try {
            // For example, "2" >= true parses to 2.0 >= 1 and gives true.
            return XsDouble.parseDouble(left) >= (right ? 1 : 0);
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#mapBooleanRight(boolean)
     */
    @Override
    public boolean mapBooleanRight(boolean right) {
        // The right boolean is negated when mapped, e.g. true maps to false.
        return !right;
    }

    /**
     * @see AbstractValueComparison#compareSingleBoolean(boolean)
     */
    @Override
    public boolean compareSingleBoolean(boolean boolValue) {
        // Any boolean is greater than or equal to itself, so the result is always true.
        return true;
    }

    /**
     * @see AbstractValueComparison#compareNodeToBoolean(XmlTreeNode,boolean)
     */
    @Override
    public boolean compareNodeToBoolean(XmlTreeNode left, boolean right) {
        // With no context available, the node's string value uses a null load configuration and
        // legacy mode, then is compared numerically against 1 or 0.
        return compareStringToBoolean(XmlTreeNodeSupport.getStringValue(left, null, true), right);
    }

    /**
     * @see AbstractValueComparison#compareBooleanToNode(boolean,XmlTreeNode)
     */
    @Override
    public boolean compareBooleanToNode(boolean left, XmlTreeNode right) {
        // The right node's string value, taken with a null load configuration in legacy mode, is
        // parsed and compared with the boolean as 1 or 0.
        return compareBooleanToString(left, XmlTreeNodeSupport.getStringValue(right, null, true));
    }

    /** Private constructor, singleton */
    private GreaterThanOrEqualOperator() {
    }
}
