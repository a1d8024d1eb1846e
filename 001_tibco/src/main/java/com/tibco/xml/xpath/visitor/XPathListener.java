/*
 * Receives a parsed XPath expression as a stream of events, in the manner of a SAX handler. Each
 * composite construct (path, step, predicate, operator expression, function call, cast) is
 * reported as a start call and a matching end call, with the calls for its parts coming in
 * between. Leaf items such as literals, variable references and a cast's target type arrive as
 * single calls. In this package, LoggingXPathListener prints and forwards each event, and
 * NoOpXPathListener ignores them all.
 */
package com.tibco.xml.xpath.visitor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XPathAxis;

import java.math.BigDecimal;
import java.math.BigInteger;

public interface XPathListener {
	
	/**
	 * Nothing in the interface checks that start and end calls balance; an implementation that
	 * keeps a stack of open constructs relies on the caller to nest them.
	 */
	void startXPath2();
	void endXPath2();
	void startPathExpr2();
	void endPathExpr2();
	void startAbsoluteLocationPath2();
	void endAbsoluteLocationPath2();
	void startRelativeLocationPath2();
	void endRelativeLocationPath2();

	/**
	 * Step events carry the axis on the start call only, so an implementation that needs the axis
	 * at the end call must keep it itself.
	 */
	void startNameStep2(XPathAxis axis, ExpandedName name);
	void endNameStep2();

	void startStarStep2(XPathAxis axis);
	void endStarStep2();

	void startNCNameColonStarStep2(XPathAxis axis, String uri);
	void endNCNameColonStarStep2();

	void startLocalNameStep(XPathAxis axis, String localName);
	void endStarColonNCNameStep2();

	void startTextNodeStep2(XPathAxis axis);
	void endTextNodeStep2();

	void startCommentNodeStep2(XPathAxis axis);
	void endCommentNodeStep2();

	void startAllNodeStep2(XPathAxis axis);
	void endAllNodeStep2();

	void startProcessingInstructionNodeStep2(XPathAxis axis, String target);
	void endProcessingInstructionNodeStep2();

	void startPredicate2();
	void endPredicate2();
	void startPrimaryExpr2();
	void endPrimaryExpr2();
	void startOrExpr2();
	/**
	 * The boolean is passed through untouched by both implementations here; its meaning is left to
	 * the receiving listener.
	 */
	void endOrExpr2(boolean create);
	void startAndExpr2();
	void endAndExpr2(boolean create);
	void startForExpr2();
	void endForExpr2();
	void startIfExpr2();
	void endIfExpr2();
	void startGeneralComp2();
	/**
	 * Among the end calls, those for comparisons, range, additive, multiplicative and function
	 * expressions declare SyntaxException, and no start call does, so a listener can reject a
	 * construct only once it is complete.
	 */
	void endGeneralComp2(int opcode)
			throws SyntaxException;

	void startValueComp2();
	void endValueComp2(int opcode)
			throws SyntaxException;

	void startNodeComp2();
	void endNodeComp2(int opcode)
			throws SyntaxException;

	void startOrderComp2();
	void endOrderComp(int opcode)
            throws SyntaxException;

	void startRangeExpr2();
	void endRangeExpr2()
			throws SyntaxException;

	void startAdditiveExpr2();
	void endAdditiveExpr2(int op)
            throws SyntaxException;

	void startMultiplicativeExpr2();
	void endMultiplicativeExpr2(int op)
			throws SyntaxException;

	void startUnaryExpr2();
	void endUnaryExpr2(int op);
	void startUnionExpr2();
	void endUnionExpr2(boolean create);

	/**
	 * Literal values arrive already converted to Java numeric types or a String, with no end call
	 * to follow.
	 */
	void integerLiteral2(BigInteger integer);
	void doubleLiteral2(Double value);
	void decimalLiteral2(BigDecimal decimal);
	void literal2(String value);
	void variableReference2(ExpandedName name);
	void variable2(ExpandedName name);
	void startFunction2(ExpandedName name);
	void endFunction2()
			throws SyntaxException;

	void startParenthesizedExpr2();
	void endParenthesizedExpr2();
	void startCastExpr2();
	void endCastExpr2();
	void singleType2(ExpandedName name, boolean optional);

	
}
