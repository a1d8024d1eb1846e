/*
 * Traces an XPath callback stream: each XPathListener method writes one line to System.out naming
 * the event and its arguments, then passes the same call, unchanged, to a delegate listener. The
 * delegate starts as the shared no-op listener, so by default the class only prints; the
 * one-argument constructor or accept() installs another target. Because the class is itself
 * Visitable, a parser can be pointed at this object while the real consumer is attached later
 * through accept(), and loggers can be chained, each adding its own line per event.
 */
package com.tibco.xml.xpath.visitor.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.visitor.VisitableListener;
import com.tibco.xml.xpath.visitor.XPathListener;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XPathAxis;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Prints each callback to System.out and forwards it to a delegate listener, which is set
 * by the constructor or by accept().
 */
public final class LoggingXPathListener implements VisitableListener {
	/**
	 * Defaulting to the no-op listener keeps every forwarding call free of null checks when no
	 * target has been given.
	 */
	private XPathListener delegate = NoOpXPathListener.getInstance();

	/**
	 * Printing comes before forwarding in every method, so the line appears even if the delegate
	 * then throws. The printed labels omit the trailing 2 of the method names, for example
	 * startXPath() for startXPath2.
	 */
	public void startXPath2() {
		System.out.println("startXPath()");
		delegate.startXPath2();
	}
	public void endXPath2() {
		System.out.println("endXPath()");
		delegate.endXPath2();
	}
	public void startPathExpr2() {
		System.out.println("startPathExpr()");
		delegate.startPathExpr2();
	}
	public void endPathExpr2() {
		System.out.println("endPathExpr()");
		delegate.endPathExpr2();
	}
	public void startAbsoluteLocationPath2() {
		System.out.println("startAbsoluteLocationPath()");
		delegate.startAbsoluteLocationPath2();
	}
	public void endAbsoluteLocationPath2() {
		System.out.println("endAbsoluteLocationPath()");
		delegate.endAbsoluteLocationPath2();
	}
	public void startRelativeLocationPath2() {
		System.out.println("startRelativeLocationPath()");
		delegate.startRelativeLocationPath2();
	}
	public void endRelativeLocationPath2() {
		System.out.println("endRelativeLocationPath()");
		delegate.endRelativeLocationPath2();
	}

	public void startNameStep2(XPathAxis axis, ExpandedName name) {
		// Arguments are formatted through string concatenation, so a null axis or name prints as
		// "null" inside the quotes rather than failing.
		System.out.println("startNameStep(axis=\"" + axis + "\", name=\"" + name + "\")");
		delegate.startNameStep2(axis, name);
	}

	public void endNameStep2() {
		System.out.println("endNameStep()");
		delegate.endNameStep2();
	}
	public void startStarStep2(XPathAxis axis) {
		System.out.println("startStarStep(axis=\"" + axis + "\")");
		delegate.startStarStep2(axis);
	}
	public void endStarStep2() {
		System.out.println("endStarStep()");
		delegate.endStarStep2();
	}
	public void startNCNameColonStarStep2(XPathAxis axis, String uri) {
		System.out.println("startNCNameColonStarStep(axis=\"" + axis + "\", uri=\"" + uri + "\")");
		delegate.startNCNameColonStarStep2(axis, uri);
	}
	public void endNCNameColonStarStep2() {
		System.out.println("endNCNameColonStarStep()");
		delegate.endNCNameColonStarStep2();
	}
	public void startLocalNameStep(XPathAxis axis, String localName) {
		// This prints the label startNameStep, as startNameStep2 does, so in the log the two are
		// told apart only by the localName key in place of name.
		System.out.println("startNameStep(axis=\"" + axis + "\", localName=\"" + localName + "\")");
		delegate.startLocalNameStep(axis, localName);
	}
	public void endStarColonNCNameStep2() {
		System.out.println("endStarColonNCNameStep()");
		delegate.endStarColonNCNameStep2();
	}

	public void startTextNodeStep2(XPathAxis axis) {
		System.out.println("startTextNodeStep(axis=\"" + axis + "\")");
		delegate.startTextNodeStep2(axis);
	}
	public void endTextNodeStep2() {
		System.out.println("endTextNodeStep()");
		delegate.endTextNodeStep2();
	}

	public void startCommentNodeStep2(XPathAxis axis) {
		System.out.println("startCommentNodeStep(axis=\"" + axis + "\")");
		delegate.startCommentNodeStep2(axis);
	}
	public void endCommentNodeStep2() {
		System.out.println("endCommentNodeStep()");
		delegate.endCommentNodeStep2();
	}
	public void startAllNodeStep2(XPathAxis axis) {
		System.out.println("startAllNodeStep(axis=\"" + axis + "\")");
		delegate.startAllNodeStep2(axis);
	}
	public void endAllNodeStep2() {
		System.out.println("endAllNodeStep()");
		delegate.endAllNodeStep2();
	}
	public void startProcessingInstructionNodeStep2(XPathAxis axis, String target) {
		// The target is printed as a second quoted value with no key, for example (axis="child",
		// "foo") when the axis prints as child.
		System.out.println("startProcessingInstructionNodeStep(axis=\"" + axis + "\", \"" + target + "\")");
		delegate.startProcessingInstructionNodeStep2(axis, target);
	}
	public void endProcessingInstructionNodeStep2() {
		System.out.println("endProcessingInstructionNodeStep()");
		delegate.endProcessingInstructionNodeStep2();
	}
	public void startPredicate2() {
		System.out.println("startPredicate()");
		delegate.startPredicate2();
	}
	public void endPredicate2() {
		System.out.println("endPredicate()");
		delegate.endPredicate2();
	}
	public void startPrimaryExpr2() {
		System.out.println("startPrimaryExpr()");
		delegate.startPrimaryExpr2();
	}
	public void endPrimaryExpr2() {
		System.out.println("endPrimaryExpr()");
		delegate.endPrimaryExpr2();
	}
	public void startOrExpr2() {
		System.out.println("startOrExpr()");
		delegate.startOrExpr2();
	}
	public void endOrExpr2(boolean create) {
		// The boolean is printed as true or false inside quotes, for example
		// endOrExpr(create="true").
		System.out.println("endOrExpr(create=\"" + create + "\")");
		delegate.endOrExpr2(create);
	}
	public void startAndExpr2() {
		System.out.println("startAndExpr()");
		delegate.startAndExpr2();
	}
	public void endAndExpr2(boolean create) {
		System.out.println("endAndExpr(create=\"" + create + "\")");
		delegate.endAndExpr2(create);
	}
	public void startForExpr2() {
		System.out.println("startForExpr()");
		delegate.startForExpr2();
	}
	public void endForExpr2() {
		System.out.println("endForExpr()");
		delegate.endForExpr2();
	}
	public void startIfExpr2() {
		System.out.println("startIfExpr()");
		delegate.startIfExpr2();
	}
	public void endIfExpr2() {
		System.out.println("endIfExpr()");
		delegate.endIfExpr2();
	}
	public void startGeneralComp2() {
		System.out.println("startGeneralComp()");
		delegate.startGeneralComp2();
	}
	/**
	 * If the delegate rejects the comparison with a SyntaxException, the log has already recorded
	 * the call with its opcode, which shows the last event reached before the failure.
	 */
	public void endGeneralComp2(int opcode) throws SyntaxException {
		System.out.println("endGeneralComp(opcode=\"" + opcode + "\")");
		delegate.endGeneralComp2(opcode);
	}
	public void startValueComp2() {
		System.out.println("startValueComp()");
		delegate.startValueComp2();
	}
	public void endValueComp2(int opcode) throws SyntaxException {
		System.out.println("endValueComp(opcode=\"" + opcode + "\")");
		delegate.endValueComp2(opcode);
	}
	public void startNodeComp2() {
		System.out.println("startNodeComp()");
		delegate.startNodeComp2();
	}
	public void endNodeComp2(int opcode) throws SyntaxException {
		System.out.println("endNodeComp(opcode=\"" + opcode + "\")");
		delegate.endNodeComp2(opcode);
	}

	public void startOrderComp2() {
		System.out.println("startOrderComp()");
		delegate.startOrderComp2();
	}
	public void endOrderComp(int opcode) throws SyntaxException {
		System.out.println("endOrderComp(opcode=\"" + opcode + "\")");
		// The end method here keeps the name endOrderComp, without a 2, so it is forwarded under
		// that same name.
		delegate.endOrderComp(opcode);
	}
	
	public void startRangeExpr2() {
		System.out.println("startRangeExpr()");
		delegate.startRangeExpr2();
	}
	public void endRangeExpr2() throws SyntaxException {
		System.out.println("endRangeExpr()");
		delegate.endRangeExpr2();
	}
	public void startAdditiveExpr2() {
		System.out.println("startAdditiveExpr()");
		delegate.startAdditiveExpr2();
	}
	/**
	 * The operator arrives as a bare int and is printed as its number, with no mapping to a
	 * symbol.
	 */
	public void endAdditiveExpr2(int op) throws SyntaxException {
		System.out.println("endAdditiveExpr(op=\"" + op + "\")");
		delegate.endAdditiveExpr2(op);
	}
	public void startMultiplicativeExpr2() {
		System.out.println("startMultiplicativeExpr()");
		delegate.startMultiplicativeExpr2();
	}
	public void endMultiplicativeExpr2(int op) throws SyntaxException {
		System.out.println("endMultiplicativeExpr(op=\"" + op + "\")");
		delegate.endMultiplicativeExpr2(op);
	}
	public void startUnaryExpr2() {
		System.out.println("startUnaryExpr()");
		delegate.startUnaryExpr2();
	}
	public void endUnaryExpr2(int op) {
		System.out.println("endUnaryExpr(op=\"" + op + "\")");
		delegate.endUnaryExpr2(op);
	}
	public void startUnionExpr2() {
		System.out.println("startUnionExpr()");
		delegate.startUnionExpr2();
	}
	public void endUnionExpr2(boolean create) {
		System.out.println("endUnionExpr(create=\"" + create + "\")");
		delegate.endUnionExpr2(create);
	}

	public void integerLiteral2(BigInteger integer) {
		// BigInteger and BigDecimal print through their toString, so 12 prints as
		// integerLiteral(12), and a null prints as integerLiteral(null).
		System.out.println("integerLiteral(" + integer + ")");
		delegate.integerLiteral2(integer);
	}
	public void doubleLiteral2(Double value) {
		System.out.println("doubleLiteral(" + value + ")");
		delegate.doubleLiteral2(value);
	}
	public void decimalLiteral2(BigDecimal decimal) {
		System.out.println("decimalLiteral(" + decimal + ")");
		delegate.decimalLiteral2(decimal);
	}
	public void literal2(String value) {
		// A null value prints as literal("null"), which looks the same in the log as the string
		// literal null.
		System.out.println("literal(\"" + value + "\")");
		delegate.literal2(value);
	}
	public void variableReference2(ExpandedName name) {
		System.out.println("variableReference(name=\"" + name + "\")");
		delegate.variableReference2(name);
	}
	public void variable2(ExpandedName name) {
		System.out.println("variable(name=\"" + name + "\")");
		delegate.variable2(name);
	}

	public void startFunction2(ExpandedName name) {
		System.out.println("startFunction(name=\"" + name + "\")");
		delegate.startFunction2(name);
	}
	/**
	 * As with the other throwing end calls, the print happens first and any SyntaxException from
	 * the delegate passes straight through to the caller.
	 */
	public void endFunction2() throws SyntaxException {
		System.out.println("endFunction()");
		delegate.endFunction2();
	}

	public void startParenthesizedExpr2() {
		System.out.println("startParenthesizedExpr()");
		delegate.startParenthesizedExpr2();
	}
	public void endParenthesizedExpr2() {
		System.out.println("endParenthesizedExpr()");
		delegate.endParenthesizedExpr2();
	}
	public void startCastExpr2() {
		System.out.println("startCastExpr()");
		delegate.startCastExpr2();
	}
	public void endCastExpr2() {
		System.out.println("endCastExpr()");
		delegate.endCastExpr2();
	}
	public void singleType2(ExpandedName name, boolean optional) {
		// Both the type name and the optional flag are printed, for example singleType(name="x",
		// optional="false") when the name prints as x.
		System.out.println("singleType(name=\"" + name + "\", optional=\"" + optional + "\")");
		delegate.singleType2(name, optional);
	}

	/**
	 * Replaces the delegate for all later callbacks. A null argument restores the no-op listener,
	 * so after accept() the delegate is never null.
	 */
	public void accept(XPathListener listener) {
		if (null != listener) {
			delegate = listener;
		} else {
			delegate = NoOpXPathListener.getInstance();
		}
	}
	
	/**
	 * Leaves the no-op delegate in place, so this instance only prints.
	 */
	public LoggingXPathListener() {
	}
	
	/**
	 * Unlike accept(), this stores the argument without a null check, so the caller must pass a
	 * non-null listener; otherwise each callback would print and then fail with a
	 * NullPointerException.
	 */
	public LoggingXPathListener(XPathListener delegate) {
		this.delegate = delegate;
	}
}
