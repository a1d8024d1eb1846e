/*
 * Declares the callback surface of an XQuery expression builder: most methods come in start/end
 * pairs that bracket a construct such as a FLWOR, path, predicate, quantified or typeswitch
 * expression, while push and add methods hand over single values or names. Only signatures appear
 * here, so the calling order and any stack kept between calls belong to the implementations.
 */
package com.tibco.xml.xquery.builder;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XPathAxis;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Package-private, so only types in the builder package can implement or refer to it.
 */
interface ExprBuilder {
    void startQuery();
    void endQuery();
    void startFlwor();
    void endFlwor();
    void startNode();
    void startElse();
    void endNode();
    void startCase();
    void openElement(XPathAxis aAxis, ExpandedName aExpandedName);
    void endCase();
    void addExpression(XPathAxis aAxis);
    void endElse();
    void addAttribute(XPathAxis aAxis, String aValue);
    void endSequence();
    void bindVariable(XPathAxis aAxis, String aPrefix);
    void endAll();
    void visitOperand(XPathAxis aAxis);
    void startPredicate();
    void startFor(XPathAxis aAxis);
    void endPredicate();
    void visitSource(XPathAxis aAxis);
    void endFor();
    void bindName(XPathAxis aAxis, String aPrefix);
    void startLet();
    void endLet();
    void startWhere();
    void endWhere();
    void pushNull();
    void pushByte();
    void pushBoolean(boolean aValue);
    void startOrderBy();
    void addBoolean(boolean aValue);
    void startReturn();
    void endReturn();
    void endOrderBy();
    void startGroupBy();
    void endGroupBy();
    /**
     * Several int-taking methods, along with startCast, startTry and startPath, declare
     * SyntaxException, so an implementation can reject a call as malformed query input.
     */
    void pushIntValue(int aValue) throws SyntaxException;
    void startQuantified();
    void addIntegerOperand(int aValue) throws SyntaxException;
    void endQuantified();
    void pushIntOffset(int aValue) throws SyntaxException;
    void startTypeswitch();
    void addIntConstant(int i) throws SyntaxException;
    void endTypeswitch();
    void startCast() throws SyntaxException;
    void endCast();
    void pushCharCode(int aValue) throws SyntaxException;
    void startCastable();
    void startTry(int aPopDepth) throws SyntaxException;
    void endCastable();
    void pushLength(int aValue);
    void endTry();
    void pushFlag(boolean aValue);
    /**
     * Typed literal values arrive through these add methods, one for each value kind: BigInteger,
     * Double, BigDecimal, String and expanded names.
     */
    void addBigInteger(BigInteger aValue);
    void addDouble(Double aValue);
    void addDecimal(BigDecimal aValue);
    void addString(String aValue);
    void addQName(ExpandedName aValue);
    void addNameTest(ExpandedName aName);
    void addFunctionName(ExpandedName aValue);
    void startPath() throws SyntaxException;
    void endPath();
    void startStep();
    void endStep();
    void startUnion();
    void addNameWithFlag(ExpandedName aName, boolean aFlag);
}
