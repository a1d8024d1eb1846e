/*
 * Implements XPath greater-than-or-equal as a shared, stateless singleton built on
 * MixedComparisonOps. Typed atoms are ordered by their compareTo. A type mismatch is raised as a
 * cast error, and an ordering the type does not define yields false. Every scalar mix is compared
 * numerically: strings are parsed as doubles, and booleans become 1.0 or 0.0. Nodes are first
 * reduced to their string values. Any string that fails to parse makes the comparison false
 * instead of raising an error.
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
 * A implementation for greater than or equal comparison operation.
 */
class GreaterOrEqualComparison extends MixedComparisonOps {
    /**
     * Has no fields, so the single instance can be shared by every use of the operator.
     */
    private static final ComparisonOp INSTANCE = new GreaterOrEqualComparison();
    
    public static ComparisonOp getInstance() {
        return INSTANCE;
    }
    
    /**
     * Private, so getInstance is the only source of the operator.
     */
    private GreaterOrEqualComparison() {
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#leftEmptyResult(boolean)
     */
    public boolean leftEmptyResult(boolean result) {
        // Returns true whatever the argument, while rightEmptyResult passes its argument through.
        return true;
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#rightEmptyResult(boolean)
     */
    public boolean rightEmptyResult(boolean result) {
        return result;
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareAtomicValues(com.tibco.xml.data.primitive.XmlUberType, com.tibco.xml.data.primitive.XmlAtomicValue, com.tibco.xml.data.primitive.XmlUberType, com.tibco.xml.data.primitive.XmlAtomicValue, com.tibco.xml.xquery.ExprContext)
     */
    public boolean compareAtomicValues(XmlUberType leftTypeName,
        XmlAtomicValue leftValue,
        XmlUberType rightTypeName,
        XmlAtomicValue rightValue,
        ExprContext exprContext)
        throws ExprException
    {
        try {
            // A ClassCastException from compareTo means the atoms cannot be ordered against each
            // other and is reported as a failed cast of the right value to the left value's type;
            // an UnsupportedOperationException means the type defines no order at all.
            if (leftValue.compareTo(rightValue) >= 0) {
                return true;
            }
            return false;
        } catch(ClassCastException ex) {
            throw new ExprException(
                new XmlAtomicValueCastException(rightValue, leftValue.getTypeName()));
        } catch(UnsupportedOperationException e) {
            return false; // comparison not defined so return false
        }
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareDoubles(double, double)
     */
    public boolean compareDoubles(double leftValue, double rightValue) {
        // Any comparison involving NaN is false, so NaN on either side gives false.
        if (leftValue >= rightValue) {
            return true;
        }
        return false;
    }        

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareStrings(java.lang.String, java.lang.String)
     */
    public boolean compareStrings(String s1, String s2) { 
        try {
            // Both strings are compared as numbers, not as text: "10" >= "9" is true, although
            // "10" sorts before "9" lexically. If either string fails to parse, the result is
            // false.
            if (XsDouble.parseDouble(s1) >= XsDouble.parseDouble(s2)) {
                return true;
            }
            return false;
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleans(boolean, boolean)
     */
    public boolean compareBooleans(boolean b1, boolean b2) {
        // Booleans order false below true: when b2 is true only b1 true qualifies, and when b2 is
        // false every b1 does, so (false, true) is the only false case.
        return b2 ? b1 : true;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareDoubleToString(double, java.lang.String)
     */
    public boolean compareDoubleToString(double d, String s) {
        try {
            // An unparsable string makes the result false, so 5.0 against "abc"-style text never
            // holds.
            if (d >= XsDouble.parseDouble(s)) {
                return true;
            }
            return false;
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareStringToDouble(java.lang.String, double)
     */
    public boolean compareStringToDouble(String s, double d) {
        try {
            if (XsDouble.parseDouble(s) >= d) {
                return true;
            }
            return false;
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleanToString(boolean, java.lang.String)
     */
    public boolean compareBooleanToString(boolean b, String s) {
        try {
            // The boolean becomes 1.0 or 0.0 before the numeric test, so true >= "0.5" is true and
            // false >= "0.5" is false.
            if ((b ? 1.0 : 0.0) >= XsDouble.parseDouble(s)) {
                return true;
            }
            return false;
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareStringToBoolean(java.lang.String, boolean)
     */
    public boolean compareStringToBoolean(String s, boolean b) {
        try {
            // For example, "2" against true is 2.0 >= 1.0, which gives true.
            if (XsDouble.parseDouble(s) >= (b ? 1.0 : 0.0)) {
                return true;
            }
            return false;
        } catch (XmlAtomicValueParseException e) {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareDoubleToBoolean(double, boolean)
     */
    public boolean compareDoubleToBoolean(double d, boolean b) {
        // For example, 0.5 against true is 0.5 >= 1.0, false, while 0.5 against false is 0.5 >=
        // 0.0, true.
        if (d >= (b ? 1.0 : 0.0)) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleanToDouble(boolean, double)
     */
    public boolean compareBooleanToDouble(boolean b, double d) {
        // For example, true against 1.0 is 1.0 >= 1.0, which gives true.
        if ((b ? 1.0 : 0.0) >= d) {
            return true;
        }
        return false;
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#leftOnlyResult(boolean)
     */
    public boolean leftOnlyResult(boolean result) {
        // Inverts its argument, as EqualityComparison does on the left side.
        return !result;
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#rightOnlyResult(boolean)
     */
    public boolean rightOnlyResult(boolean result) {
        // Returns true whatever the argument.
        return true;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareNodeToBoolean(XmlTreeNode, boolean)
     */
    public boolean compareNodeToBoolean(XmlTreeNode n, boolean b) {
        // The node's string value is read with no load configuration and the legacy flag set to
        // true, then compared numerically against 1.0 or 0.0; a node whose text does not parse
        // compares false.
        return compareStringToBoolean(
            XmlTreeNodeSupport.getStringValue(n, null, true), b);
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleanToNode(boolean, XmlTreeNode)
     */
    public boolean compareBooleanToNode(boolean b, XmlTreeNode n) {
        // Mirror of compareNodeToBoolean with the boolean on the left, reading the node's text the
        // same way.
        return compareBooleanToString(b, 
            XmlTreeNodeSupport.getStringValue(n, null, true));
    }
}
