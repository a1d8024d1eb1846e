/*
 * Declares the callbacks a parser reports while it walks an expression. Most come in start/end
 * pairs that bracket a construct such as a path, step, predicate, filter, call, constructor, cast
 * or type. The others carry a payload: an axis, an expanded name, a literal value already
 * converted to a Java type, or an int code for an operator, type, occurrence indicator or
 * quantifier. Several of the code-carrying callbacks are declared to throw SyntaxException, so an
 * implementation can refuse a code it does not accept.
 */
package com.tibco.xml.xquery.parse;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.SyntaxException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Callbacks for the events reported while an expression is parsed.
 */
interface ParseEventHandler {
    void onPathStart();

    void onPathEnd();

    void onStepStart();

    void onStepEnd();

    void onPredicateStart();

    void onPredicateEnd();

    void onFilterStart();

    void onFilterEnd();

    /**
     * Receives the axis and the resolved name together in one call, not as separate axis and name
     * events.
     */
    void onAxisNodeTest(Axis type, ExpandedName name);

    void onAxisStart();

    void onAxis(Axis axis);

    void onNameTestStart();

    void onAxisNameTest(Axis axis, String qn);

    void onNameTestEnd();

    void onAxisWildcardTest(Axis axis, String operator);

    void onWildcardEnd();

    void onAxisKindTest(Axis axis);

    void onKindTestEnd();

    void onReverseAxis(Axis axis);

    void onSequenceStart();

    void onForwardAxis(Axis axis);

    void onSequenceEnd();

    void onAxisQualifiedTest(Axis axis, String typeName);

    void onValueStart();

    void onValueEnd();

    void onLiteralStart();

    void onLiteralEnd();

    void onVariableStart();

    void onVariableEnd();

    void setFlag(boolean yes);

    void onCallStart();

    void setSecondaryFlag(boolean yes);

    void onCallEnd();

    void onConstructorStart();

    void onConstructorEnd();

    void onExprStart();

    void onExprEnd();

    /**
     * Takes an integer code rather than a value, and may throw SyntaxException when the code is
     * refused.
     */
    void onIntegerLiteral(int code) throws SyntaxException;

    void onTypeStart();

    void onTypeCode(int code) throws SyntaxException;

    void onTypeEnd();

    void onOccurrenceIndicator(int code) throws SyntaxException;

    void onOccurrenceEnd();

    void onQuantifier(int code) throws SyntaxException;

    void onQuantifierEnd();

    void onCastEnd() throws SyntaxException;

    void onCastStart();

    void onComparisonCode(int code) throws SyntaxException;

    void onComparisonStart();

    void onArithmeticCode(int code) throws SyntaxException;

    void onArithmeticStart();

    void onUnaryCode(int code);

    void onUnaryStart();

    void setNegated(boolean yes);

    /**
     * The numeric literal callbacks take different Java types: BigInteger, a boxed Double, or
     * BigDecimal.
     */
    void onBigIntegerLiteral(BigInteger value);

    void onDoubleLiteral(Double value);

    void onDecimalLiteral(BigDecimal value);

    void onStringLiteral(String value);

    void onNameRef(ExpandedName name);

    void onTypeName(ExpandedName name);

    void onElementName(ExpandedName name);

    /**
     * Of the name callbacks, this is the only one declared to throw SyntaxException.
     */
    void onNameEnd() throws SyntaxException;

    void onAttributeStart();

    void onAttributeEnd();

    void onDocumentStart();

    void onDocumentEnd();

    void onNamedNode(ExpandedName nn, boolean ntFlag);
}
