/*
 * Implements XPath equality as one shared, stateless comparison strategy that decides when pairs
 * of typed atoms, doubles, strings, booleans and nodes are equal. Date-time, time and date pairs
 * are cast to their temporal types and compared through a compare context. That context is the
 * expression context itself when it implements one, or else a new ExprCompareContext wrapping it.
 * All other atom pairs use the atoms' own equals. In mixed scalar pairs, strings are parsed as
 * doubles when compared with numbers, and strings and doubles are reduced to truth values when
 * compared with booleans. The inherited NodeComparison and NumericComparison bases handle node
 * comparisons and call back into the methods here.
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
 * An implementation for the equality comparison operation.
 */
class EqualityComparison extends NodeComparison {
    /**
     * The class has no fields, so one object can serve every equality expression, such as the one
     * EqualExpr passes to its superclass.
     */
    private static final ComparisonOp INSTANCE = new EqualityComparison();
    
    /**
     * Returns the same object on every call.
     */
    public static ComparisonOp getInstance() {
        return INSTANCE;
    }
    
    /**
     * Private, so getInstance is the only way to obtain the operator.
     */
    private EqualityComparison() {
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#leftEmptyResult(boolean)
     */
    public boolean leftEmptyResult(boolean result) {
        // Passes the incoming result through unchanged, exactly as rightEmptyResult does, so
        // equality treats an empty left side and an empty right side the same way; the greater
        // operators force or invert the result on at least one side.
        return result;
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
        // The temporal branches are tested in the order date-time, time, date, and each needs both
        // sides to pass the same isA check; a pair where no branch matches both sides reaches the
        // plain equals at the end.
        if (leftTypeName.isA(UT.DATETIME) && rightTypeName.isA(UT.DATETIME)) {
            XsDateTime leftDateTime, rightDateTime;
            // A cast failure on either side is rewrapped as ExprException, so callers see a single
            // checked exception type for evaluation errors.
            try {
                leftDateTime = leftValue.castAsDateTime();
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }
            try {
                rightDateTime = rightValue.castAsDateTime();
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }
            
            // The temporal equals takes a compare context; the expression context is reused when
            // it already implements XmlAtomicValueCompareContext, otherwise a new
            // ExprCompareContext is built around it for this one call.
            if (exprContext instanceof XmlAtomicValueCompareContext) {
                return leftDateTime.equals(rightDateTime, (XmlAtomicValueCompareContext)exprContext);
            } else        
                return leftDateTime.equals(rightDateTime, new ExprCompareContext(exprContext));
        } else if (leftTypeName.isA(UT.TIME) && rightTypeName.isA(UT.TIME)) {
            XsTime leftTime, rightTime;
            try {
                leftTime = leftValue.castAsTime();
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }
            try {
                rightTime = rightValue.castAsTime();
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }
            if (exprContext instanceof XmlAtomicValueCompareContext) {
                return leftTime.equals(rightTime, (XmlAtomicValueCompareContext) exprContext);
            } else {
                return leftTime.equals(rightTime, new ExprCompareContext(exprContext));
            }
        } else if (leftTypeName.isA(UT.DATE) && rightTypeName.isA(UT.DATE)) {            
            XsDate leftDate, rightDate;
            try {
                leftDate = leftValue.castAsDate();
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }
            try {
                rightDate = rightValue.castAsDate();
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }

            if (exprContext instanceof XmlAtomicValueCompareContext) {
                return leftDate.equals(rightDate, (XmlAtomicValueCompareContext) exprContext);
            } else
                return leftDate.equals(rightDate, new ExprCompareContext(exprContext));
        } else {
            // Non-temporal atoms, and temporal atoms of different families, are compared by the
            // atoms' own equals with no context.
            return leftValue.equals(rightValue);
        }
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareDoubles(double, double)
     */
    public boolean compareDoubles(double leftValue, double rightValue) {
        // Uses plain double equality, so NaN never equals anything, including NaN, while 0.0
        // equals -0.0.
        if (leftValue == rightValue) {
            return true;
        }
        return false;
    }    
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareStrings(java.lang.String, java.lang.String)
     */
    public boolean compareStrings(String leftValue, String rightValue){
        // Exact, case-sensitive match; a null leftValue would throw NullPointerException here.
        return leftValue.equals(rightValue);
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleans(boolean, boolean)
     */
    public boolean compareBooleans(boolean leftValue, boolean rightValue) {
        if (leftValue == rightValue) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareDoubleToString(double, java.lang.String)
     */
    public boolean compareDoubleToString(double d, String s) {
        try {
            // The string is parsed with XsDouble; if parsing throws, the pair counts as unequal
            // rather than raising an error. For example, 3.0 against "3" gives true.
            if (d == XsDouble.parseDouble(s)) {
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
            if (XsDouble.parseDouble(s) == d) {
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
        // The string's truth value is simply whether it is non-empty, so true equals "x" and even
        // "false" (length 5), while false equals only the empty string.
        return b ? s.length() > 0 : s.length() == 0;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareStringToBoolean(java.lang.String, boolean)
     */
    public boolean compareStringToBoolean(String s, boolean b) {
        // Same rule as compareBooleanToString with the operands swapped.
        return b ? s.length() > 0 : s.length() == 0;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareDoubleToBoolean(double, boolean)
     */
    public boolean compareDoubleToBoolean(double d, boolean b) {
        if (b) {
            // A double's truth value is true unless it is zero or NaN; for example, b true with d
            // 2.5 gives true, and b false with NaN gives true.
            return d != 0.0 && !Double.isNaN(d) ? true : false;
        } else {
            return d != 0.0 && !Double.isNaN(d) ? false : true;
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleanToDouble(boolean, double)
     */
    public boolean compareBooleanToDouble(boolean b, double d) {
        // Same truth-value rule as compareDoubleToBoolean with the operands swapped.
        if (b) {
            return d != 0.0 && !Double.isNaN(d) ? true : false;
        } else {
            return d != 0.0 && !Double.isNaN(d) ? false : true;
        }
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#leftOnlyResult(boolean)
     */
    public boolean leftOnlyResult(boolean result) {
        // Inverts the result it receives; GreaterOrEqualComparison inverts on this side too.
        return !result;
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#rightOnlyResult(boolean)
     */
    public boolean rightOnlyResult(boolean result) {
        // Also inverts; the two greater operators instead return a fixed or unchanged value on the
        // right side.
        return !result;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareNodeToBoolean(XmlTreeNode, boolean)
     */
    public boolean compareNodeToBoolean(XmlTreeNode n, boolean b) {
        // The truth value of a node is always 'true'.
        return b;
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareBooleanToNode(boolean, XmlTreeNode)
     */
    public boolean compareBooleanToNode(boolean b, XmlTreeNode n) {
        // All nodes have a boolean value of 'true'. Therefore
        // any two values are equal iff they are both 'true'.
        return b;
    }
}
