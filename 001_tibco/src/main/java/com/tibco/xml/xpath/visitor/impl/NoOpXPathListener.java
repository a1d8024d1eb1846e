/*
 * Supplies one shared listener whose XPathListener callbacks all do nothing, used where an
 * XPathListener is required but no events need handling, as LoggingXPathListener does for its
 * default and for a null passed to accept(). The private constructor and the eagerly built
 * constant mean getInstance() always returns the same object. Because the class holds no other
 * state, that single instance serves every caller.
 */
package com.tibco.xml.xpath.visitor.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.visitor.XPathListener;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XPathAxis;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * <strong>Dummy instance that does nothing when its XPathListener callbacks are called.</strong>
 * Used in place of a missing listener.
 */
public class NoOpXPathListener implements XPathListener {

	/**
	 * Created when the class is initialized, so getInstance() needs no locking or lazy check.
	 */
	private static final XPathListener INSTANCE = new NoOpXPathListener();

	/**
	 * Returned as the interface type, so callers see each method's throws clause as the interface
	 * declares it.
	 */
	public static XPathListener getInstance() {
		return INSTANCE;
	}

	/**
	 * Private so that INSTANCE is the only object of this class.
	 */
	private NoOpXPathListener() {
	}

	/**
	 * Every body is empty: no argument is read, so null arguments are ignored as well.
	 */
	public void startXPath2() {}
	public void endXPath2() {}
	public void startPathExpr2() {}
	public void endPathExpr2() {}
	public void startAbsoluteLocationPath2() {}
	public void endAbsoluteLocationPath2() {}
	public void startRelativeLocationPath2() {}
	public void endRelativeLocationPath2() {}

	public void startNameStep2(XPathAxis axis, ExpandedName name) {}
	public void endNameStep2() {}

	public void startStarStep2(XPathAxis axis) {}
	public void endStarStep2() {}

	public void startNCNameColonStarStep2(XPathAxis axis, String uri) {}
	public void endNCNameColonStarStep2() {}

	public void startLocalNameStep(XPathAxis axis, String localName) {}
	public void endStarColonNCNameStep2() {}

	public void startTextNodeStep2(XPathAxis axis) {}
	public void endTextNodeStep2() {}

	public void startCommentNodeStep2(XPathAxis axis) {}
	public void endCommentNodeStep2() {}

	public void startAllNodeStep2(XPathAxis axis) {}
	public void endAllNodeStep2() {}

	public void startProcessingInstructionNodeStep2(XPathAxis axis, String target) {}
	public void endProcessingInstructionNodeStep2() {}

	public void startPredicate2() {}
	public void endPredicate2() {}
	public void startPrimaryExpr2() {}
	public void endPrimaryExpr2() {}
	public void startOrExpr2() {}
	public void endOrExpr2(boolean create) {}
	public void startAndExpr2() {}
	public void endAndExpr2(boolean create) {}
	public void startForExpr2() {}
	public void endForExpr2() {}
	public void startIfExpr2() {}
	public void endIfExpr2() {}
	public void startGeneralComp2() {}
	/**
	 * Some overrides here drop the interface's throws SyntaxException while others keep it; Java
	 * allows an override to declare fewer checked exceptions, and none of these bodies can throw
	 * either way.
	 */
	public void endGeneralComp2(int opcode) {}
	public void startValueComp2() {}
	public void endValueComp2(int opcode) throws SyntaxException {}
	public void startNodeComp2() {}
	public void endNodeComp2(int opcode) throws SyntaxException {}

	public void startOrderComp2() {}
	public void endOrderComp(int opcode) throws SyntaxException {}
	
	public void startRangeExpr2() {}
	public void endRangeExpr2() throws SyntaxException {}
	public void startAdditiveExpr2() {}
	public void endAdditiveExpr2(int op) {}
	public void startMultiplicativeExpr2() {}
	public void endMultiplicativeExpr2(int op) {}
	public void startUnaryExpr2() {}
	public void endUnaryExpr2(int op) {}
	public void startUnionExpr2() {}
	public void endUnionExpr2(boolean create) {}

	/**
	 * Literal and name values are discarded without being inspected or stored.
	 */
	public void integerLiteral2(BigInteger integer) {}
	public void doubleLiteral2(Double value) {}
	public void decimalLiteral2(BigDecimal decimal) {}
	public void literal2(String value) {}
	public void variableReference2(ExpandedName name) {}
	public void variable2(ExpandedName name) {}
	public void startFunction2(ExpandedName name) {}
	public void endFunction2() {}

	public void startParenthesizedExpr2() {}
	public void endParenthesizedExpr2() {}
	public void startCastExpr2() {}
	public void endCastExpr2() {}
	public void singleType2(ExpandedName name, boolean optional) {}
}
