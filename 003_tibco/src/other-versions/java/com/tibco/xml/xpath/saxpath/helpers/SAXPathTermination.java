/*
 * Absorbs every SAXPathHandler event and does nothing with it, so a handler chain can end here
 * instead of at null. One shared instance is created when the class loads and is handed out by
 * getInstance, and the private constructor keeps it the only one. SAXPathTracer uses it as its
 * default and fallback delegate, which is why forwarding there never needs a null check.
 */
package com.tibco.xml.xpath.saxpath.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.saxpath.SAXPathHandler;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.SyntaxException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Trivial, singleton {@link com.tibco.xml.xpath.saxpath.SAXPathHandler SAXPathHandler} which does nothing and can be used
 * as the terminal or 'null' handler in a chain.
 */
public class SAXPathTermination implements SAXPathHandler {

	/**
	 * Created eagerly at class initialisation; the object holds no state, so one instance can be
	 * shared by every chain that needs a terminal handler.
	 */
	private static final SAXPathHandler instance = new SAXPathTermination();
	
	/**
	 * Private so that callers cannot build further instances and must go through getInstance.
	 */
	private SAXPathTermination() {
	}

	/**
	 * Returns the same object on each call, typed as the interface, so callers depend only on the
	 * handler contract.
	 */
	public static SAXPathHandler getInstance() {
		return instance;
	}

	/**
	 * Every callback body below is empty, so start and end pairs need no matching and all
	 * arguments, including null ones, are ignored.
	 */
	public void startXPath() {}
	public void endXPath() {}

	public void startPathExpr() {}
	public void endPathExpr() {}

	public void startAbsoluteLocationPath() {}
	public void endAbsoluteLocationPath() {}

	public void startRelativeLocationPath() {}
	public void endRelativeLocationPath() {}

	public void startNameStep(Axis axis, ExpandedName localName) {}
	public void endNameStep() {}

	public void startStarStep(Axis axis) {}
	public void endStarStep() {}

	public void startNCNameColonStarStep(Axis axis, String namespace) {}
	public void endNCNameColonStarStep() {}

	public void startStarColonNCNameStep(Axis axis, String localName) {}
	public void endStarColonNCNameStep() {}

	public void startTextNodeStep(Axis axis) {}
	public void endTextNodeStep() {}

	public void startCommentNodeStep(Axis axis) {}
	public void endCommentNodeStep() {}

	public void startAllNodeStep(Axis axis) {}
	public void endAllNodeStep() {}

	public void startProcessingInstructionNodeStep(Axis axis, String pi) {}
	public void endProcessingInstructionNodeStep() {}

	public void startPredicate() {}
	public void endPredicate() {}

	public void startPrimaryExpr() {}
	public void endPrimaryExpr() {}

	public void startOrExpr() {}
	public void endOrExpr(boolean create) {}

	public void startAndExpr() {}
	public void endAndExpr(boolean create) {}

	public void startForExpr() {}
	public void endForExpr() {}

	public void startIfExpr() {}
	public void endIfExpr() {}

	public void startGeneralComp() {}
	/**
	 * Declared without the interface's throws clause, which Java allows; callers holding a
	 * SAXPathHandler reference must still handle SyntaxException.
	 */
	public void endGeneralComp(int opcode) {}

	public void startValueComp() {}
	public void endValueComp(int opcode) throws SyntaxException {}

	public void startNodeComp() {}
	public void endNodeComp(int opcode) throws SyntaxException {}

	public void startOrderComp() {}
	public void endOrderComp(int opcode) throws SyntaxException {}

	public void startRangeExpr() {}
	public void endRangeExpr() throws SyntaxException {}

	public void startAdditiveExpr() {}
	public void endAdditiveExpr(int op) {}

	public void startMultiplicativeExpr() {}
	public void endMultiplicativeExpr(int op) {}

	public void startUnaryExpr() {}
	public void endUnaryExpr(int op) {}

	public void startUnionExpr() {}
	public void endUnionExpr(boolean create) {}
	
	/**
	 * Literal values are dropped without inspection, so any BigInteger, Double or BigDecimal, null
	 * included, is accepted.
	 */
	public void integerLiteral(BigInteger integer) {}
	public void doubleLiteral(Double value) {}
	public void decimalLiteral(BigDecimal decimal) {}

	public void stringLiteral(String value) {}

	public void variableReferenceExpr(ExpandedName name) {}

	public void variable(ExpandedName name) {}

	public void startFunction(ExpandedName function) {}
	public void endFunction() {}

	public void startParenthesizedExpr() {}
	public void endParenthesizedExpr() {}
		
	public void startCastExpr() {}
	
	public void endCastExpr() {}

	public void singleType(ExpandedName type, boolean isEmptySequenceType) {}

}
