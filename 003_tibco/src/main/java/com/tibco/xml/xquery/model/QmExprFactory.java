package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Axis;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A factory for the query model Expr and related classes.
 */
public interface QmExprFactory
{
    /**
     * @post $result = [operator, operand]
     * @param operand the operand expression
     * @param operator the operator
     * @return a Unary expression
     */
    QmUnaryExpr createUnaryExpr(QmExpr operand, QmOperator operator);


    /**
     * Create a binary expression with the given lhs operands and the operator.
     * $result = [lhs, rhs, operator]
     *
     * @param lhs the left hand side operand expression
     * @param rhs the right hand side operand expression
     * @param operator the operator
     * @return a binary expression
     */
    QmBinaryExpr createBinaryExpr(QmExpr lhs, QmExpr rhs, QmOperator operator);

    /**
     * Create an if then else expression with the fields condition, thenExpr,
     * elseExpr.
     *
     * @param condition the condition expression
     * @param thenExpr the then expression
     * @param elseExpr the else expression
     * @return an if expression
     */
    QmIfExpr createIfExpr(QmExpr condition, QmExpr thenExpr, QmExpr elseExpr);

    /**
     * For expression.
     * @param varName the variable name
     * @param expr the expression
     * @param returnExpr the return expression
     * @return an expression
     */
    QmForExpr createForExpr(ExpandedName varName, QmExpr expr, QmExpr returnExpr);

    /**
     * Function call expression, we have a function name and an array of arguments.
     * @param name the function name
     * @param args array of argments
     * @return an expression
     */
    QmFunctionCallExpr createFunctionCallExpr(ExpandedName name, QmExpr[] args);

    /**
     * Variable reference expression, we have the expanded name of the variable reference.
     * @param varName the variable name
     * @return an expression
     */
    QmVariableReferenceExpr createVariableReferenceExpr(ExpandedName varName);

    /**
     * String literal expression, the string literal value.
     * @param stringValue the string value
     * @return a literal expression
     */
    QmStringLiteralExpr createStringLiteralExpr(String stringValue);

    /**
     * Integer literal expression, the Integer literal value stored as a BigInteger.
     * @param integerValue the integer value
     * @return a literal expression
     */
    QmIntegerLiteralExpr createIntegerLiteralExpr(BigInteger integerValue);

    /**
     * Decimal literal expression, the big decimal value.
     * @param decimalValue the decimal value
     * @return a literal expression
     */
    QmExpr createDecimalLiteralExpr(BigDecimal decimalValue);

    /**
     * Double literal expression, the double literal value represented as a Double.
     * @param value the double value
     * @return a literal expression
     */
    QmExpr createDoubleLiteralExpr(Double value);

    /**
     * Create a step expression with the given axis and node test.
     * $result = [axis, nodeTest]
     * @return a step expression
     */
    QmStepExpr createStepExpr(Axis axis, QmItemTestExpr nodeTest);
    /**
     * Create a name test for an expanded name. The result is a QmItemTestExpr, so it can be passed
     * as the nodeTest of createStepExpr.
     */
    QmNameTestExpr createNameTestExpr(ExpandedName name);
    /**
     * Namespace test keyed on a URI string alone, with no local name.
     */
    QmNamespaceTestExpr createNamespaceTestExpr(String uri);
    /**
     * Local name test keyed on a local name alone, with no namespace.
     */
    QmLocalNameTestExpr createLocalNameTestExpr(String localName);
    /**
     * Name test that takes no arguments.
     */
    QmWildcardNameTestExpr createWildcardNameTestExpr();
    /**
     * These node tests take no arguments. Each returns its own QmItemTestExpr subtype.
     */
    QmAnyItemTestExpr createAnyItemTestExpr();
    QmAnyNodeTestExpr createAnyNodeTestExpr();
    QmCommentNodeTestExpr createCommentNodeTestExpr();
    QmTextNodeTestExpr createTextNodeTestExpr();
	/**
	 * Takes both a target name and a string literal. The result exposes them through getName and
	 * getStringValue.
	 */
	QmProcessingInstructionNodeTestExpr createProcessingInstructionNodeTestExpr(ExpandedName target, QmStringLiteralExpr name);

    /**
     * Relative path uses the binary shape (lhs, rhs), since QmRelativePathExpr extends
     * QmBinaryExpr. No operator is passed here.
     */
    QmRelativePathExpr createRelativePathExpr(QmExpr lhs, QmExpr rhs);

    /**
     * Wraps exactly one expression.
     */
    QmParenthesizedExpr createParenthesizedExpr(QmExpr expr);

    /**
     * Empty sequence, created with no operands.
     */
    QmEmptySequenceExpr createEmptySequenceExpr();

    /**
     * Create a marker expression.
     * @param stringValue	the string value.
     * @return	a marker expression.
     */
    QmMarkerExpr createMarkerExpr(String stringValue);
}
