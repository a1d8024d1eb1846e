package com.tibco.xml.xpath.saxpath.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.saxpath.SAXPathFilter;
import com.tibco.xml.xpath.saxpath.SAXPathHandler;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.SyntaxException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Tracer.
 * <p/>
 * <p>A tracer for the SAXPathHandler interface.
 */
public final class SAXPathTracer implements SAXPathFilter {
    
    /**
     * Starts at the terminating handler, so a tracer built with the default constructor can
     * forward every event without a null check. Events passed on from here are simply dropped.
     */
    private SAXPathHandler handler = SAXPathTermination.getInstance();

    /**
     * Default constructor.
     */
    public SAXPathTracer() {
    }

    /**
     * Stores the given handler as the next link; every event printed by this tracer is then passed
     * to it.
     */
    public SAXPathTracer(SAXPathHandler handler) {
        this.handler = handler;
    }

    /**
     * Indicates when an XPath expression has started.
     */
    public void startXPath() {
        // Every callback prints first and then forwards. The trace line therefore appears before
        // anything the downstream handler does, including any exception it throws. Output goes to
        // standard output in the order the events arrive.
        System.out.println("startXPath()");
        handler.startXPath();
    }

    /**
     * Indicates when an XPath expression has ended.
     */
    public void endXPath() {
        System.out.println("endXPath()");
        handler.endXPath();
    }

    /**
     * Indicates when a path expression has started.
     */
    public void startPathExpr() {
        System.out.println("startPathExpr()");
        handler.startPathExpr();
    }

    /**
     * Indicates when a path expression has ended.
     */
    public void endPathExpr() {
        System.out.println("endPathExpr()");
        handler.endPathExpr();
    }

    /**
     * Indicates when an absolute location path has started.
     */
    public void startAbsoluteLocationPath() {
        System.out.println("startAbsoluteLocationPath()");
        handler.startAbsoluteLocationPath();
    }

    /**
     * Indicates when an absolute location path has ended.
     */
    public void endAbsoluteLocationPath() {
        System.out.println("endAbsoluteLocationPath()");
	handler.endAbsoluteLocationPath();
    }

    /**
     * Indicates when a relative location path has started.
     */
    public void startRelativeLocationPath() {
        System.out.println("startRelativeLocationPath()");
        handler.startRelativeLocationPath();
    }

    /**
     * Indicates when a relative location path has ended.
     */
    public void endRelativeLocationPath() {
        System.out.println("endRelativeLocationPath()");
        handler.endRelativeLocationPath();
    }

    /**
     * Indicates when a named node step expression has begun.
     *
     * @param axis Step axis.
     * @param name Step name.
     */
    public void startNameStep(Axis axis, ExpandedName name) {
        // String concatenation calls toString on the axis and the name. A null argument prints as
        // null instead of failing, and the null is still forwarded unchanged.
        System.out.println("startNameStep(axis=\"" + axis + "\", name=\"" + name + "\")");
        handler.startNameStep(axis, name);
    }

    /**
     * Indicates when a named node step expression has ended.
     */
    public void endNameStep() {
        System.out.println("endNameStep()");
        handler.endNameStep();
    }

    /**
     * Indicates when a wildcard step expression has begun.
     *
     * @param axis Step axis.
     */
    public void startStarStep(Axis axis) {
        System.out.println("startStarStep(axis=\"" + axis + "\")");
        handler.startStarStep(axis);
    }

    /**
     * Indicates when a wildcard step expression has ended.
     */
    public void endStarStep() {
        System.out.println("endStarStep()");
        handler.endStarStep();
    }

    /**
     * Indicates when a "ncname:&#042;" QName expression has begun.
     *
     * @param axis Step axis.
     * @param ncname Namespace URI of the step.
     */
    public void startNCNameColonStarStep(Axis axis, String ncname) {
        System.out.println("startNCNameColonStarStep(axis=\"" + axis + "\", uri=\"" + ncname + "\")");
        handler.startNCNameColonStarStep(axis, ncname);
    }

    /**
     * Indicates when a "ncname:&#042;" QName expression has ended.
     */
    public void endNCNameColonStarStep() {
        System.out.println("endNCNameColonStarStep()");
        handler.endNCNameColonStarStep();
    }

    /**
     * Indicates when a "*:ncname" QName expression has begun.
     *
     * @param axis Step axis.
     * @param localName Local name of the step.
     */
    public void startStarColonNCNameStep(Axis axis, String localName) {
        System.out.println("startNameStep(axis=\"" + axis + "\", localName=\"" + localName + "\")");
        handler.startStarColonNCNameStep(axis, localName);
    }

    /**
     * Indicates when a "*:ncname" QName expression has ended.
     */
    public void endStarColonNCNameStep() {
        System.out.println("endStarColonNCNameStep()");
        handler.endStarColonNCNameStep();   
    }

    /**
     * Indicates when a text() node step has begun.
     *
     * @param axis Step axis.
     */
    public void startTextNodeStep(Axis axis) {
        System.out.println("startTextNodeStep(axis=\"" + axis + "\")");
        handler.startTextNodeStep(axis);
    }

    /**
     * Indicates when a text() node step has ended.
     */
    public void endTextNodeStep() {
        System.out.println("endTextNodeStep()");
        handler.endTextNodeStep();
    }

    /**
     * Indicates when a comment() node step has begun.
     *
     * @param axis Step axis.
     */
    public void startCommentNodeStep(Axis axis) {
        System.out.println("startCommentNodeStep(axis=\"" + axis + "\")");
        handler.startCommentNodeStep(axis);
    }

    /**
     * Indicates when a comment() node step has ended.
     */
    public void endCommentNodeStep() {
        System.out.println("endCommentNodeStep()");
        handler.endCommentNodeStep();
    }

    /**
     * Indicates when an node() all node step has begun.
     *
     * @param axis Step axis.
     */
    public void startAllNodeStep(Axis axis) {
        System.out.println("startAllNodeStep(axis=\"" + axis + "\")");
        handler.startAllNodeStep(axis);
    }

    /**
     * Indicates when an node() all node step has ended.
     */
    public void endAllNodeStep() {
        System.out.println("endAllNodeStep()");
        handler.endAllNodeStep();
    }

    /**
     * Indicates when a processing-instruction() node step has begun.
     *
     * @param axis Step axis.
     * @param target Proccessing instruction target.
     */
    public void startProcessingInstructionNodeStep(Axis axis,String target) {
        System.out.println("startProcessingInstructionNodeStep(axis=\"" + axis + "\", \"" + target + "\")");
        handler.startProcessingInstructionNodeStep(axis, target);
    }

    /**
     * Indicates when a processing-instruction() node step has ended.
     */
    public void endProcessingInstructionNodeStep() {
        System.out.println("endProcessingInstructionNodeStep()");
        handler.endProcessingInstructionNodeStep();
    }

    /**
     * Indicates when a predicate expression has begun.
     */
    public void startPredicate() {
        System.out.println("startPredicate()");
        handler.startPredicate();
    }

    /**
     * Indicates when a predicate expression has ended.
     */
    public void endPredicate() {
        System.out.println("endPredicate()");
        handler.endPredicate();
    }

    /**
     * Indicates when a primary expression has started.
     */
    public void startPrimaryExpr() {
        System.out.println("startPrimaryExpr()");
        handler.startPrimaryExpr();
    }

    /**
     * Indicates when a primary expression has ended.
     */
    public void endPrimaryExpr() {
        System.out.println("endPrimaryExpr()");
        handler.endPrimaryExpr();
    }

    /**
     * Indicates when a start sequelist has begun.
     */
    public void startOrExpr() {
        System.out.println("startOrExpr()");
        handler.startOrExpr();
    }

    /**
     * Indicates when a sequelist expression has ended.
     *
     * @param create Short circuit the expression
     */
    public void endOrExpr(boolean create) {
        // The flag is printed as true or false inside quotes, for example
        // endOrExpr(create="true").
        System.out.println("endOrExpr(create=\"" + create + "\")");
        handler.endOrExpr(create);
    }

    /**
     * Indicates when an and'ed expression has begun.
     */
    public void startAndExpr() {
        System.out.println("startAndExpr()");
        handler.startAndExpr();
    }

    /**
     * Indicates when an and'ed expression has ended.
     *
     * @param create Short circuit the expression
     */
    public void endAndExpr(boolean create) {
        System.out.println("endAndExpr(create=\"" + create + "\")");
        handler.endAndExpr(create);
    }

    /**
     * Indicates when a for expression has begun.
     */
    public void startForExpr() {
        System.out.println("startForExpr()");
        handler.startForExpr();
    }
    
    /**
     * Indicates when a for expression has ended.
     */
    public void endForExpr() {
        System.out.println("endForExpr()");
        handler.endForExpr();
    }

    /**
     * indicates when an if expression has begun.
     */
    public void startIfExpr() {
        System.out.println("startIfExpr()");
        handler.startIfExpr();
    }

    /**
     * indicates when an if expression has ended.
     */
    public void endIfExpr() {
        System.out.println("endIfExpr()");
        handler.endIfExpr();
    }

    /**
     * Indicates when a general comparison has begun.
     */
    public void startGeneralComp() {
        System.out.println("startGeneralComp()");
        handler.startGeneralComp();
    }

    /**
     * Indicates when a general comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endGeneralComp(int opcode) throws SyntaxException {
        // The opcode is printed as its raw int, with no mapping to an operator symbol. A
        // SyntaxException thrown by the downstream handler propagates after this line, so the
        // trace shows the end event even when the expression is rejected.
        System.out.println("endGeneralComp(opcode=\"" + opcode + "\")");
        handler.endGeneralComp(opcode);
    }

    /**
     * Indicates when a value comparison has begun.
     */
    public void startValueComp() {
        System.out.println("startValueComp()");
        handler.startValueComp();
    }

    /**
     * Indicates when a value comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endValueComp(int opcode) throws SyntaxException {
        System.out.println("endValueComp(opcode=\"" + opcode + "\")");
        handler.endValueComp(opcode);
    }

    /**
     * Indicates when a node comparison has begun.
     */
    public void startNodeComp() {
        System.out.println("startNodeComp()");
        handler.startNodeComp();
    }

    /**
     * Indicates when a node comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endNodeComp(int opcode) throws SyntaxException {
        System.out.println("endNodeComp(opcode=\"" + opcode + "\")");
        handler.endNodeComp(opcode);
    }

    /**
     * Indicates when an order comparison has begun.
     */
    public void startOrderComp() {
        System.out.println("startOrderComp()");
        handler.startOrderComp();
    }

    /**
     * Indicates when an order comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endOrderComp(int opcode) throws SyntaxException {
        System.out.println("endOrderComp(opcode=\"" + opcode + "\")");
        handler.endOrderComp(opcode);
    }

    /**
     * Indicates when a range expression has begun.
     */
    public void startRangeExpr() {
        System.out.println("startRangeExpr()");
        handler.startRangeExpr();
    }

    /**
     * Indicates when a range expression has ended.
     */
    public void endRangeExpr() throws SyntaxException {
        System.out.println("endRangeExpr()");
        handler.endRangeExpr();
    }

    /**
     * Indicates when an additive expression has begun.
     */
    public void startAdditiveExpr() {
        System.out.println("startAdditiveExpr()");
        handler.startAdditiveExpr();
    }
    
    /**
     * Indicates when an additive expression has ended.
     * @param op Type of additive expression
     */
    public void endAdditiveExpr(int op) throws SyntaxException {
        System.out.println("endAdditiveExpr(op=\"" + op + "\")");
        handler.endAdditiveExpr(op);
    }

    /**
     * Indicates when a multiplicative expression has begun.
     */
    public void startMultiplicativeExpr() {
        System.out.println("startMultiplicativeExpr()");
        handler.startMultiplicativeExpr();
    }
    
    /**
     * Indicates when a multiplicative expression has ended.
     * @param op Type of multiplicative expression
     */
    public void endMultiplicativeExpr(int op) throws SyntaxException {
        System.out.println("endMultiplicativeExpr(op=\"" + op + "\")");
        handler.endMultiplicativeExpr(op);
    }

    /**
     * Indicates when an unary expression has begun.
     */
    public void startUnaryExpr() {
        System.out.println("startUnaryExpr()");
        handler.startUnaryExpr();
    }
    
    /**
     * Indicates when an unary expression has ended.
     * @param op Type of unary negation
     */
    public void endUnaryExpr(int op) {
        System.out.println("endUnaryExpr(op=\"" + op + "\")");
        handler.endUnaryExpr(op);
    }

    /**
     * Indicates when an union expression has begun.
     */
    public void startUnionExpr() {
        System.out.println("startUnionExpr()");
        handler.startUnionExpr();
    }

    /**
     * Indicates when an union expression has ended.
     *
     * @param create Short circuit the expression
     */
    public void endUnionExpr(boolean create) {
        System.out.println("endUnionExpr(create=\"" + create + "\")");
        handler.endUnionExpr(create);
    }

    /**
     * Indicates when an integer literal has been parsed.
     *
     * @param integer Parsed literal value.
     */
    public void integerLiteral(BigInteger integer) {
        // Prints the full value of the BigInteger, however many digits it has; null prints as
        // null.
        System.out.println("integerLiteral(" + integer + ")");
        handler.integerLiteral(integer);
    }

    /**
     * Indicates when a double literal has been parsed.
     *
     * @param number Parsed literal value.
     */
    public void doubleLiteral(Double number) {
        // A Double prints in Java's default form, for example 1.0E10 for ten billion.
        System.out.println("doubleLiteral(" + number + ")");
        handler.doubleLiteral(number);
    }

    /**
     * Indicates when a decimal literal has been parsed.
     *
     * @param value Parsed literal value.
     */
    public void decimalLiteral(BigDecimal value) {
        // Concatenation uses BigDecimal.toString, which can give scientific notation. For example,
        // a value with unscaled value 1 and scale -3 prints as 1E+3, not 1000.
        System.out.println("decimalLiteral(" + value + ")");
        handler.decimalLiteral(value);
    }

    /**
     * Indicates when a string literal has been parsed.
     *
     * @param value Parsed literal value.
     */
    public void stringLiteral(String value) {
        // The value is printed between quotes with no escaping. A literal that contains a quote
        // character is printed as-is inside the surrounding quotes.
        System.out.println("literal(\"" + value + "\")");
        handler.stringLiteral(value);
    }

    /**
     * Indicates when a variable reference has been parsed.
     *
     * @param name Parsed variable name.
     */
    public void variableReferenceExpr(ExpandedName name) {
        System.out.println("variableReference(name=\"" + name + "\")");
        handler.variableReferenceExpr(name);
    }

    /**
     * Indicates when an embedded expression has been parsed.
     *
     * @param name Parsed parenthesized expression name.
     */
    public void variable(ExpandedName name) {
        System.out.println("variable(name=\"" + name + "\")");
        handler.variable(name);
    }

    /**
     * Indicates when a function has begun.
     *
     * @param name Parsed function name.
     */
    public void startFunction(ExpandedName name) {
        System.out.println("startFunction(name=\"" + name + "\")");
        handler.startFunction(name);
    }

    /**
     * Indicates when a function has ended.
     */
    public void endFunction() throws SyntaxException {
        // Any SyntaxException from the downstream handler passes straight through after the trace
        // line has been printed.
        System.out.println("endFunction()");
        handler.endFunction();
    }

    /**
     * Indicates when a parenthesized expression has begun.
     */
    public void startParenthesizedExpr() {
        System.out.println("startParenthesizedExpr()");
        handler.startParenthesizedExpr();
    }

    /**
     * Indicates when a parenthesized expression has ended.
     */
    public void endParenthesizedExpr() {
        System.out.println("endParenthesizedExpr()");
        handler.endParenthesizedExpr();
    }

    /**
     * Cast events carry no arguments, so only the event name is printed.
     */
    public void startCastExpr() {
        System.out.println("startCastExpr()");
        handler.startCastExpr();
    }

    public void endCastExpr() {
        System.out.println("endCastExpr()");
        handler.endCastExpr();
    }

    public void singleType(ExpandedName name, boolean optional) {
        // Both arguments are printed in quotes; a null name prints as null.
        System.out.println("singleType(name=\"" + name + "\", optional=\"" + optional +"\")");
        handler.singleType(name, optional);
    }

    /**
     * Replaces the next link in the chain. Events that arrive after the call go only to the new
     * handler. Set it before parsing starts, so that each handler sees matching start and end
     * events.
     */
    public void setSAXPathHandler(SAXPathHandler handler) {
        if (handler != null) {
            this.handler = handler;
        } else {
            // Null restores the terminating handler, so the chain always ends somewhere and
            // forwarding never needs a null check.
            this.handler = SAXPathTermination.getInstance();
        }
    }
}
