/*
 * Sits in an event chain as a pass-through that logs each SAXPathHandler callback on standard
 * output and then forwards it, unchanged, to the next handler. The delegate starts as
 * SAXPathTermination's shared instance, can be set at construction, and can be replaced later with
 * setSAXPathHandler, which falls back to that terminal handler when given null. Every callback
 * follows the same two steps, print then forward, so the printed lines appear in the order the
 * supplier sends events and nested start and end pairs show the structure of the parsed
 * expression. The tracer keeps no state besides the delegate reference.
 */
package com.tibco.xml.xpath.saxpath.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.saxpath.SAXPathFilter;
import com.tibco.xml.xpath.saxpath.SAXPathHandler;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.SyntaxException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * {@link com.tibco.xml.xpath.saxpath.SAXPathFilter SAXPathFilter} that chains/delegates to another {@link com.tibco.xml.xpath.saxpath.SAXPathHandler SAXPathHandler}
 * and prints the events it receives to <code>System.out</code>.
 */
public final class SAXPathTracer implements SAXPathFilter {

	/**
	 * Non-null by default, so a tracer built with the no-argument constructor can receive events
	 * at once and simply discards them after printing.
	 */
	private SAXPathHandler delegate = SAXPathTermination.getInstance();

	/**
	 * Leaves the delegate at the terminal handler; attach a real one later through
	 * setSAXPathHandler.
	 */
	public SAXPathTracer() {
	}

	/**
	 * Stores the handler as given, with no fallback to the terminal handler; a null here makes the
	 * first forwarded event fail with NullPointerException after its line is printed.
	 */
	public SAXPathTracer(SAXPathHandler delegate) {
		this.delegate = delegate;
	}

	/**
	 * Printing comes before forwarding in every method, so an event's line is already on the
	 * console even if the delegate then throws.
	 */
	public void startXPath() {
		System.out.println("startXPath()");
		delegate.startXPath();
	}

	public void endXPath() {
		System.out.println("endXPath()");
		delegate.endXPath();
	}

	public void startPathExpr() {
		System.out.println("startPathExpr()");
		delegate.startPathExpr();
	}

	public void endPathExpr() {
		System.out.println("endPathExpr()");
		delegate.endPathExpr();
	}

	public void startAbsoluteLocationPath() {
		System.out.println("startAbsoluteLocationPath()");
		delegate.startAbsoluteLocationPath();
	}

	public void endAbsoluteLocationPath() {
		System.out.println("endAbsoluteLocationPath()");
		delegate.endAbsoluteLocationPath();
	}

	public void startRelativeLocationPath() {
		System.out.println("startRelativeLocationPath()");
		delegate.startRelativeLocationPath();
	}

	public void endRelativeLocationPath() {
		System.out.println("endRelativeLocationPath()");
		delegate.endRelativeLocationPath();
	}

	/**
	 * Arguments are joined by string concatenation, which calls toString on the axis and the name
	 * and prints a null argument as the word null instead of failing.
	 */
	public void startNameStep(Axis axis, ExpandedName name) {
		System.out.println("startNameStep(axis=\"" + axis + "\", name=\"" + name + "\")");
		delegate.startNameStep(axis, name);
	}

	public void endNameStep() {
		System.out.println("endNameStep()");
		delegate.endNameStep();
	}

	public void startStarStep(Axis axis) {
		System.out.println("startStarStep(axis=\"" + axis + "\")");
		delegate.startStarStep(axis);
	}

	public void endStarStep() {
		System.out.println("endStarStep()");
		delegate.endStarStep();
	}

	/**
	 * The namespace argument of the interface is labelled uri in the trace; it is printed and
	 * forwarded exactly as received.
	 */
	public void startNCNameColonStarStep(Axis axis, String uri) {
		System.out.println("startNCNameColonStarStep(axis=\"" + axis + "\", uri=\"" + uri + "\")");
		delegate.startNCNameColonStarStep(axis, uri);
	}

	public void endNCNameColonStarStep() {
		System.out.println("endNCNameColonStarStep()");
		delegate.endNCNameColonStarStep();
	}

	public void startStarColonNCNameStep(Axis axis, String localName) {
		System.out.println("startNameStep(axis=\"" + axis + "\", localName=\"" + localName + "\")");
		delegate.startStarColonNCNameStep(axis, localName);
	}

	public void endStarColonNCNameStep() {
		System.out.println("endStarColonNCNameStep()");
		delegate.endStarColonNCNameStep();
	}

	public void startTextNodeStep(Axis axis) {
		System.out.println("startTextNodeStep(axis=\"" + axis + "\")");
		delegate.startTextNodeStep(axis);
	}

	public void endTextNodeStep() {
		System.out.println("endTextNodeStep()");
		delegate.endTextNodeStep();
	}

	public void startCommentNodeStep(Axis axis) {
		System.out.println("startCommentNodeStep(axis=\"" + axis + "\")");
		delegate.startCommentNodeStep(axis);
	}

	public void endCommentNodeStep() {
		System.out.println("endCommentNodeStep()");
		delegate.endCommentNodeStep();
	}

	public void startAllNodeStep(Axis axis) {
		System.out.println("startAllNodeStep(axis=\"" + axis + "\")");
		delegate.startAllNodeStep(axis);
	}

	public void endAllNodeStep() {
		System.out.println("endAllNodeStep()");
		delegate.endAllNodeStep();
	}

	/**
	 * The processing-instruction argument is printed without a label, as the second quoted value.
	 */
	public void startProcessingInstructionNodeStep(Axis axis, String pi) {
		System.out.println("startProcessingInstructionNodeStep(axis=\"" + axis + "\", \"" + pi + "\")");
		delegate.startProcessingInstructionNodeStep(axis, pi);
	}

	public void endProcessingInstructionNodeStep() {
		System.out.println("endProcessingInstructionNodeStep()");
		delegate.endProcessingInstructionNodeStep();
	}

	public void startPredicate() {
		System.out.println("startPredicate()");
		delegate.startPredicate();
	}

	public void endPredicate() {
		System.out.println("endPredicate()");
		delegate.endPredicate();
	}

	public void startPrimaryExpr() {
		System.out.println("startPrimaryExpr()");
		delegate.startPrimaryExpr();
	}

	public void endPrimaryExpr() {
		System.out.println("endPrimaryExpr()");
		delegate.endPrimaryExpr();
	}

	public void startOrExpr() {
		System.out.println("startOrExpr()");
		delegate.startOrExpr();
	}

	/**
	 * The create flag is printed as true or false and forwarded unchanged; the tracer does not
	 * interpret it.
	 */
	public void endOrExpr(boolean create) {
		System.out.println("endOrExpr(create=\"" + create + "\")");
		delegate.endOrExpr(create);
	}

	public void startAndExpr() {
		System.out.println("startAndExpr()");
		delegate.startAndExpr();
	}

	public void endAndExpr(boolean create) {
		System.out.println("endAndExpr(create=\"" + create + "\")");
		delegate.endAndExpr(create);
	}

	public void startForExpr() {
		System.out.println("startForExpr()");
		delegate.startForExpr();
	}

	public void endForExpr() {
		System.out.println("endForExpr()");
		delegate.endForExpr();
	}

	public void startIfExpr() {
		System.out.println("startIfExpr()");
		delegate.startIfExpr();
	}

	public void endIfExpr() {
		System.out.println("endIfExpr()");
		delegate.endIfExpr();
	}

	public void startGeneralComp() {
		System.out.println("startGeneralComp()");
		delegate.startGeneralComp();
	}

	/**
	 * Opcodes are printed as raw integers, not names: an endGeneralComp call with
	 * Operator.GENERAL_COMP_LT prints endGeneralComp(opcode="3"). Any SyntaxException from the
	 * delegate propagates to the supplier, and the tracer raises none of its own.
	 */
	public void endGeneralComp(int opcode) throws SyntaxException {
		System.out.println("endGeneralComp(opcode=\"" + opcode + "\")");
		delegate.endGeneralComp(opcode);
	}

	public void startValueComp() {
		System.out.println("startValueComp()");
		delegate.startValueComp();
	}

	/**
	 * Same pattern as endGeneralComp; for example Operator.VALUE_COMP_FORTRAN_EQ appears as
	 * opcode="7".
	 */
	public void endValueComp(int opcode) throws SyntaxException {
		System.out.println("endValueComp(opcode=\"" + opcode + "\")");
		delegate.endValueComp(opcode);
	}

	public void startNodeComp() {
		System.out.println("startNodeComp()");
		delegate.startNodeComp();
	}

	public void endNodeComp(int opcode) throws SyntaxException {
		System.out.println("endNodeComp(opcode=\"" + opcode + "\")");
		delegate.endNodeComp(opcode);
	}

	public void startOrderComp() {
		System.out.println("startOrderComp()");
		delegate.startOrderComp();
	}

	/**
	 * Operator.ORDER_COMP_LTLT and Operator.ORDER_COMP_GTGT would appear as 15 and 16.
	 */
	public void endOrderComp(int opcode) throws SyntaxException {
		System.out.println("endOrderComp(opcode=\"" + opcode + "\")");
		delegate.endOrderComp(opcode);
	}

	public void startRangeExpr() {
		System.out.println("startRangeExpr()");
		delegate.startRangeExpr();
	}

	public void endRangeExpr() throws SyntaxException {
		System.out.println("endRangeExpr()");
		delegate.endRangeExpr();
	}

	public void startAdditiveExpr() {
		System.out.println("startAdditiveExpr()");
		delegate.startAdditiveExpr();
	}

	/**
	 * Only the integer code is shown, so reading the trace needs the Operator constants to map it
	 * back to an operator.
	 */
	public void endAdditiveExpr(int op) throws SyntaxException {
		System.out.println("endAdditiveExpr(op=\"" + op + "\")");
		delegate.endAdditiveExpr(op);
	}

	public void startMultiplicativeExpr() {
		System.out.println("startMultiplicativeExpr()");
		delegate.startMultiplicativeExpr();
	}

	public void endMultiplicativeExpr(int op) throws SyntaxException {
		System.out.println("endMultiplicativeExpr(op=\"" + op + "\")");
		delegate.endMultiplicativeExpr(op);
	}

	public void startUnaryExpr() {
		System.out.println("startUnaryExpr()");
		delegate.startUnaryExpr();
	}

	/**
	 * Unary codes are likewise shown as numbers; Operator.NEGATIVE would print as op="23".
	 */
	public void endUnaryExpr(int op) {
		System.out.println("endUnaryExpr(op=\"" + op + "\")");
		delegate.endUnaryExpr(op);
	}

	public void startUnionExpr() {
		System.out.println("startUnionExpr()");
		delegate.startUnionExpr();
	}

	public void endUnionExpr(boolean create) {
		System.out.println("endUnionExpr(create=\"" + create + "\")");
		delegate.endUnionExpr(create);
	}

	/**
	 * Each literal is printed with its own toString and passed on as the same object reference,
	 * not converted.
	 */
	public void integerLiteral(BigInteger integer) {
		System.out.println("integerLiteral(" + integer + ")");
		delegate.integerLiteral(integer);
	}

	public void doubleLiteral(Double value) {
		System.out.println("doubleLiteral(" + value + ")");
		delegate.doubleLiteral(value);
	}
	
	public void decimalLiteral(BigDecimal decimal) {
		System.out.println("decimalLiteral(" + decimal + ")");
		delegate.decimalLiteral(decimal);
	}
	
	public void stringLiteral(String value) {
		System.out.println("literal(\"" + value + "\")");
		delegate.stringLiteral(value);
	}

	/**
	 * variableReferenceExpr and variable are separate callbacks and stay separate in the trace,
	 * each forwarded to its own delegate method.
	 */
	public void variableReferenceExpr(ExpandedName name) {
		System.out.println("variableReference(name=\"" + name + "\")");
		delegate.variableReferenceExpr(name);
	}

	public void variable(ExpandedName name) {
		System.out.println("variable(name=\"" + name + "\")");
		delegate.variable(name);
	}

	public void startFunction(ExpandedName name) {
		System.out.println("startFunction(name=\"" + name + "\")");
		delegate.startFunction(name);
	}

	/**
	 * Like the other end methods declared with SyntaxException, this only passes on what the
	 * delegate throws.
	 */
	public void endFunction() throws SyntaxException {
		System.out.println("endFunction()");
		delegate.endFunction();
	}

	public void startParenthesizedExpr() {
		System.out.println("startParenthesizedExpr()");
		delegate.startParenthesizedExpr();
	}

	public void endParenthesizedExpr() {
		System.out.println("endParenthesizedExpr()");
		delegate.endParenthesizedExpr();
	}
	
	public void startCastExpr() {
		System.out.println("startCastExpr()");
		delegate.startCastExpr();
	}
	
	public void endCastExpr() {
		System.out.println("endCastExpr()");
		delegate.endCastExpr();
	}
	
	/**
	 * The isEmptySequenceType flag is printed under the label optional.
	 */
	public void singleType(ExpandedName type, boolean isEmptySequenceType) {
		System.out.println("singleType(name=\"" + type + "\", optional=\"" + isEmptySequenceType + "\")");
		delegate.singleType(type, isEmptySequenceType);
	}

	/**
	 * Replaces the delegate for all later events; null selects the terminal handler, so events
	 * keep flowing and are simply dropped after printing.
	 */
	public void setSAXPathHandler(SAXPathHandler handler) {
		if (handler != null) {
			delegate = handler;
		}
		else {
			delegate = SAXPathTermination.getInstance();
		}
	}

}
