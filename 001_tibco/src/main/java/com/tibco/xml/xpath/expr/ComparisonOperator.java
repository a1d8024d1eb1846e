package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Comparision operator interface to cover allall specific comparison functions, for all swizzling and specifc
 * optimisation time comparisons.
 */
interface ComparisonOperator {
    /**
     * @param leftType
     * @param left
     * @param rightType
     * @param right
     * @param evalContext
     * @return true if left is &lt;op&gt; to right
     * @throws ExprException
     */
    boolean compareAtomic(XmlUberType leftType, XmlAtomicValue left, XmlUberType rightType, XmlAtomicValue right,
            ExprContext evalContext) throws ExprException;

    /**
     * @param left
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareNumbers(double left, double right);

    /**
     * @param left
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareStrings(String left, String right);

    /**
     * @param left
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareBooleans(boolean left, boolean right);

    /**
     * * @param left
     * 
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareNumberToString(double left, String right);

    /**
     * * @param left
     * 
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareStringToNumber(String left, double right);

    /**
     * * @param left
     * 
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareBooleanToString(boolean left, String right);

    /**
     * * @param left
     * 
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareStringToBoolean(String left, boolean right);

    /**
     * * @param left
     * 
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareNumberToBoolean(double left, boolean right);

    /**
     * * @param left
     * 
     * @param right
     * @return true if left is &lt;op&gt; to right
     */
    boolean compareBooleanToNumber(boolean left, double right);

    /**
     * @param right
     * @return the correct LHS value as if rhs and value are swizzled (e.g. value &lt;op&gt; false() is equivalent to
     *         false() &lt;opsymmetric&gt; value)
     */
    boolean mapBooleanRight(boolean right);

    /**
     * @param boolValue
     * @return result as if boolean is compared to itself (e.g. if it's less than becomes 'false' if you pass in true
     *         and false if you pass in false)
     */
    boolean compareSingleBoolean(boolean boolValue);

    /**
     * @param result
     * @return result assuming that lhs and rhs are constants and result is the result of a.compareBooleans(&lt;op&gt;,
     *         a, b), rather than b.compareBooleans(&lt;opsymmetric&gt;, a, b)
     */
    boolean constantResult(boolean result);

    /**
     * @param left
     * @return result as if .compareBooleans(&lt;op&gt;, left, rhs) is equivalent to
     *         rhs.compareBooleans(&lt;opsymmetric&gt;, mapBooleanLeft(left), rhs)
     */
    boolean mapBooleanLeft(boolean left);

    /**
     * @param left
     * @param right
     * @param context
     * @return whether the boolean comparision of a boolean and a node are true, when performed in within context
     */
    boolean compareBooleanToNodeInContext(boolean left, XmlTreeNode right, ExprContext context);

    /**
     * @param left
     * @param right
     * @param context
     * @return whether the boolean comparision of a node and a boolean are true, when performed in within context
     */
    boolean compareNodeToBooleanInContext(XmlTreeNode left, boolean right, ExprContext context);

    /**
     * @param left
     * @param right
     * @param context
     * @return whether the comparison of a string and a node are true, when performed in within context
     */
    boolean compareStringToNodeInContext(String left, XmlTreeNode right, ExprContext context);

    /**
     * @param left
     * @param right
     * @param context
     * @return whether the comparison of a node and a string are true, when performed in within context
     */
    boolean compareNodeToStringInContext(XmlTreeNode left, String right, ExprContext context);

    /**
     * @param left
     * @param right
     * @param context
     * @return whether the comparison of a number and a node are true, when performed in within context
     */
    boolean compareNumberToNodeInContext(double left, XmlTreeNode right, ExprContext context);

    /**
     * @param left
     * @param right
     * @param context
     * @return whether the comparison of a node and a number are true, when performed in within context
     */
    boolean compareNodeToNumberInContext(XmlTreeNode left, double right, ExprContext context);

    /**
     * The case of comparing a single boolean with a node will occur quite often. This method should return true if
     * comparison with left node should be reported as true
     * 
     * @param left
     * @param right
     * @return result of boolean comparison with left node
     */
    boolean compareNodeToBoolean(XmlTreeNode left, boolean right);

    /**
     * The case of comparing a single boolean with a node will occur quite often. This method should return true if
     * comparison with right node should be reported as true
     * 
     * @param left
     * @param right
     * @return result of boolean comparison with right node
     */
    boolean compareBooleanToNode(boolean left, XmlTreeNode right);
}
