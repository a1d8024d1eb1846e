/*
 * Abstract comparison operator that extends AbstractValueComparison and leaves every primitive
 * comparison to subclasses, implementing only the four context-aware node comparisons. Each of
 * those reduces the node to a simpler value, then delegates to compareBooleans or compareStrings,
 * so one subclass definition of those two methods drives all node cases. Against a boolean, a node
 * counts as true exactly when it is not empty, and the context is ignored. Against a string, the
 * node's string value is computed with the context's load configuration and legacy-mode flag. The
 * node keeps its side in every delegated call, so asymmetric operators see the operands in their
 * original order.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Base of the comparison operators. Nodes are compared with booleans by whether they are empty, and with strings by
 * their string values in the given context.
 */
abstract class AbstractComparisonExpr extends AbstractValueComparison {
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareSingleBoolean(boolean)
     */
    public abstract boolean compareSingleBoolean(boolean value);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareNumberToString(double,java.lang.String)
     */
    public abstract boolean compareNumberToString(double number, String string);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareNumbers(double,double)
     */
    public abstract boolean compareNumbers(double left, double right);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareBooleans(boolean,boolean)
     */
    public abstract boolean compareBooleans(boolean left, boolean right);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareStrings(java.lang.String,java.lang.String)
     */
    public abstract boolean compareStrings(String left, String right);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareAtomic(XmlUberType,XmlAtomicValue,XmlUberType,
     *      XmlAtomicValue,ExprContext)
     */
    @Override
    public abstract boolean compareAtomic(XmlUberType leftType, XmlAtomicValue left, XmlUberType rightType,
            XmlAtomicValue right, ExprContext evalContext) throws ExprException;

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareStringToNumber(java.lang.String,double)
     */
    @Override
    public abstract boolean compareStringToNumber(String string, double number);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareBooleanToString(boolean,java.lang.String)
     */
    @Override
    public abstract boolean compareBooleanToString(boolean boolValue, String string);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareNumberToBoolean(double,boolean)
     */
    @Override
    public abstract boolean compareNumberToBoolean(double number, boolean boolValue);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareStringToBoolean(java.lang.String,boolean)
     */
    @Override
    public abstract boolean compareStringToBoolean(String string, boolean value);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareBooleanToNumber(boolean,double)
     */
    @Override
    public abstract boolean compareBooleanToNumber(boolean boolValue, double number);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#mapBooleanRight(boolean)
     */
    @Override
    public abstract boolean mapBooleanRight(boolean value);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#constantResult(boolean)
     */
    @Override
    public abstract boolean constantResult(boolean result);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#mapBooleanLeft(boolean)
     */
    @Override
    public abstract boolean mapBooleanLeft(boolean value);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareBooleanToNodeInContext(boolean,
     *      com.tibco.xml.data.primitive.XmlTreeNode, com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean compareBooleanToNodeInContext(boolean left, XmlTreeNode right, ExprContext context) {
        // The node becomes the right boolean: a non-empty node gives true and an empty one gives
        // false, so comparing false with an empty node calls compareBooleans(false, false); the
        // context parameter plays no part here.
        return compareBooleans(left, !right.isEmpty());
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareNodeToBooleanInContext(com.tibco.xml.data.primitive.XmlTreeNode,
     *      boolean, com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean compareNodeToBooleanInContext(XmlTreeNode left, boolean right, ExprContext context) {
        // Mirror of the boolean-to-node case with the node's emptiness test as the left argument,
        // keeping operand order for operators whose result depends on it.
        return compareBooleans(!left.isEmpty(), right);
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareStringToNodeInContext(java.lang.String,
     *      com.tibco.xml.data.primitive.XmlTreeNode, com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean compareStringToNodeInContext(String left, XmlTreeNode right, ExprContext context) {
        // The context is dereferenced for both its load configuration and legacy flag, so it must
        // not be null here; the node's string value becomes the right operand of compareStrings.
        return compareStrings(left, XmlTreeNodeSupport.getStringValue(right, context.getLoadConfig(), context
                .isLegacyMode()));
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareNodeToStringInContext(com.tibco.xml.data.primitive.XmlTreeNode,
     *      java.lang.String, com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean compareNodeToStringInContext(XmlTreeNode left, String right, ExprContext context) {
        // Same string extraction as the string-to-node case, but the node's string value is passed
        // as the left operand so the comparison direction matches the call.
        return compareStrings(XmlTreeNodeSupport.getStringValue(left, context.getLoadConfig(), context
                .isLegacyMode()), right);
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareNodeToBoolean(com.tibco.xml.data.primitive.XmlTreeNode,
     *      boolean)
     */
    @Override
    public abstract boolean compareNodeToBoolean(XmlTreeNode left, boolean right);

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOperator#compareBooleanToNode(boolean,
     *      com.tibco.xml.data.primitive.XmlTreeNode)
     */
    @Override
    public abstract boolean compareBooleanToNode(boolean left, XmlTreeNode right);
}
