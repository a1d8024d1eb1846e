package com.tibco.xml.xpath.saxpath.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.saxpath.SAXPathHandler;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.SyntaxException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Termination.
 * <p>This is the termination point in the SAXPathHandler filter chain.
 */
public class SAXPathTermination implements SAXPathHandler {

    /**
     * Singleton instance.
     */
    private static final SAXPathHandler instance = new SAXPathTermination();

    /**
     * Private constructor. Singleton
     */
    private SAXPathTermination() {
    }

    /**
     * Singleton instance accessor.
     *
     * @return the instance of SAXPathTermination.
     */
    public static SAXPathHandler getInstance() {
        // Every caller gets this same object. The class has no fields and every callback returns
        // without doing anything. One instance can therefore end any number of chains, on any
        // thread, and events from one chain never affect another. Filters such as the tracer fall
        // back to this instance, so they can forward every event without first checking the next
        // handler for null.
        return instance;
    }

    /**
     * Indicates when an XPath expression has begun.
     */
    public void startXPath() {
        // Pass
    }

    /**
     * Indicates when an XPath expression has ended.
     */
    public void endXPath() {
        // Pass
    }

    /**
     * Indicates when a path expression has started.
     */
    public void startPathExpr() {
        // Pass
    }

    /**
     * Indicates when a path expression has ended.
     */
    public void endPathExpr() {
        // Pass
    }

    /**
     * Indicates when an absolute location path has started.
     */
    public void startAbsoluteLocationPath() {
        // Pass
    }

    /**
     * Indicates when an absolute location path has ended.
     */
    public void endAbsoluteLocationPath() {
        // Pass
    }

    /**
     * Indicates when a relative location path has started.
     */
    public void startRelativeLocationPath() {
        // Pass
    }

    /**
     * Indicates when a relative location path has ended.
     */
    public void endRelativeLocationPath() {
        // Pass
    }

    /**
     * Indicates when a named node step expression has begun.
     *
     * @param axis Step axis.
     * @param name Step name.
     */
    public void startNameStep(Axis axis, ExpandedName name) {
        // Pass
    }

    /**
     * Indicates when a named node step expression has ended.
     */
    public void endNameStep() {
        // Pass
    }

    /**
     * Indicates when a wildcard step expression has begun.
     *
     * @param axis Step axis.
     */
    public void startStarStep(Axis axis) {
        // Pass
    }

    /**
     * Indicates when a wildcard step expression has ended.
     */
    public void endStarStep() {
        // Pass
    }

    /**
     * Indicates when a "ncname:&#042;" QName expression has begun.
     *
     * @param axis Step axis.
     * @param uri Namespace URI of the step.
     */
    public void startNCNameColonStarStep(Axis axis, String uri) {
        // Pass
    }

    /**
     * Indicates when a "ncname:&#042;" QName expression has ended.
     */
    public void endNCNameColonStarStep() {
        // Pass
    }

    /**
     * Indicates when a "*:ncname" QName expression has begun.
     *
     * @param axis Step axis.
     * @param localName Local name of the step.
     */
    public void startStarColonNCNameStep(Axis axis, String localName) {
        // Pass
    }

    /**
     * Indicates when a "*:ncname" QName expression has ended.
     */
    public void endStarColonNCNameStep() {
    // Pass
    }

    /**
     * Indicates when a text() node step has begun.
     *
     * @param axis Step axis.
     */
    public void startTextNodeStep(Axis axis) {
        // Pass
    }

    /**
     * Indicates when a text() node step has ended.
     */
    public void endTextNodeStep() {
        // Pass
    }

    /**
     * Indicates when a comment() node step has begun.
     *
     * @param axis Step axis.
     */
    public void startCommentNodeStep(Axis axis) {
        // Pass
    }

    /**
     * Indicates when a comment() node step has ended.
     */
    public void endCommentNodeStep() {
        // Pass
    }

    /**
     * Indicates when an node() all node step has begun.
     *
     * @param axis Step axis.
     */
    public void startAllNodeStep(Axis axis) {
        // Pass
    }

    /**
     * Indicates when an node() all node step has ended.
     */
    public void endAllNodeStep() {
        // Pass
    }

    /**
     * Indicates when a processing-instruction() node step has begun.
     *
     * @param axis Step axis.
     * @param target Processing instruction target.
     */
    public void startProcessingInstructionNodeStep(Axis axis,String target) {
        // Pass
    }

    /**
     * Indicates when a processing-instruction() node step has ended.
     */
    public void endProcessingInstructionNodeStep() {
        // Pass
    }

    /**
     * Indicates when a predicate expression has begun.
     */
    public void startPredicate() {
        // Pass
    }

    /**
     * Indicates when a predicate expression has ended.
     */
    public void endPredicate() {
        // Pass
    }

    /**
     * Indicates when a primary expression has begun.
     */
    public void startPrimaryExpr() {
        // Pass
    }

    /**
     * Indicates when a primary expression has ended.
     */
    public void endPrimaryExpr() {
        // Pass
    }

    /**
     * Indicates when a start sequelist has begun.
     */
    public void startOrExpr() {
        // Pass
    }

    /**
     * Indicates when a sequelist expression has ended.
     *
     * @param create Short circuit the expression
     */
    public void endOrExpr(boolean create) {
        //pass
    }

    /**
     * Indicates when a and'ed expression has begun.
     */
    public void startAndExpr() {
    // Pass
    }

    /**
     * Indicates when a and'ed expression has ended.
     *
     * @param create Short circuit the expression
     */
    public void endAndExpr(boolean create) {
    // Pass
    }

    /**
     * Indicates when a for expression has begun.
     */
    public void startForExpr() {
        // Pass
    }

    /**
     * Indicates when a for expression has ended.
     */
    public void endForExpr() {
        // Pass
    }

    /**
     * indicates when an if expression has begun.
     */
    public void startIfExpr() {
        // Pass
    }

    /**
     * indicates when an if expression has ended.
     */
    public void endIfExpr() {
        // Pass
    }

    /**
     * Indicates when a general comparison has begun.
     */
    public void startGeneralComp() {
        // Pass
    }

    /**
     * Indicates when a general comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endGeneralComp(int opcode) {
        // Pass
    }

    /**
     * Indicates when a value comparison has begun.
     */
    public void startValueComp() {
        // Pass
    }

    /**
     * Indicates when a value comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endValueComp(int opcode) throws SyntaxException {
        // Pass
    }

    /**
     * Indicates when a node comparison has begun.
     */
    public void startNodeComp() {
        // Pass
    }

    /**
     * Indicates when a node comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endNodeComp(int opcode) throws SyntaxException {
        // Pass
    }

    /**
     * Indicates when an order comparison has begun.
     */
    public void startOrderComp() {
        // Pass
    }

    /**
     * Indicates when an order comparison has ended.
     *
     * @param opcode Type of comparison being made
     */
    public void endOrderComp(int opcode) throws SyntaxException {
        // Pass
    }

    /**
     * Indicates when a range expression has begun.
     */
    public void startRangeExpr() {
        // Pass
    }

    /**
     * Indicates when a range expression has ended.
     */
    public void endRangeExpr() throws SyntaxException {
        // Pass
    }

    /**
     * Indicates when an additive expression has begun.
     */
    public void startAdditiveExpr() {
        // Pass
    }

    /**
     * Indicates when an additive expression has ended.
     * @param op Type of additive expression
     */
    public void endAdditiveExpr(int op) {
        // Pass
    }

    /**
     * Indicates when a multiplicative expression has begun.
     */
    public void startMultiplicativeExpr() {
        // Pass
    }

    /**
     * Indicates when a multiplicative expression has ended.
     * @param op Type of multiplicative expression
     */
    public void endMultiplicativeExpr(int op) {
        // Pass
    }

    /**
     * Indicates when an unary expression has begun.
     */
    public void startUnaryExpr() {
        // Pass
    }

    /**
     * Indicates when an unary expression has ended.
     * @param op Type of unary negation
     */
    public void endUnaryExpr(int op) {
        // Pass
    }


    /**
     * Indicates when an union expression has begun.
     */
    public void startUnionExpr() {
    // Pass
    }

    /**
     * Indicates when an union expression has ended.
     *
     * @param create Short circuit the expression
     */
    public void endUnionExpr(boolean create) {
    // Pass
    }

    /**
     * Indicates when an integer literal has been parsed.
     *
     * @param integer Parsed literal value.
     */
    public void integerLiteral(BigInteger integer) {
        // Pass
    }

    /**
     * Indicates when a double literal has been parsed.
     *
     * @param value Parsed literal value.
     */
    public void doubleLiteral(Double value) {
        // Pass
    }

    /**
     * Indicates when a decimal literal has been parsed.
     *
     * @param value Parsed literal value.
     */
    public void decimalLiteral(BigDecimal value) {
        // Pass
    }

    /**
     * Indicates when a string literal has been parsed.
     *
     * @param literal Parsed literal value.
     */
    public void stringLiteral(String literal) {
        // Pass
    }

    /**
     * Indicates when a variable reference has been parsed.
     *
     * @param name Parsed variable name.
     */
    public void variableReferenceExpr(ExpandedName name) {
        // Pass
    }

    /**
     * Indicates when an embedded expression has been parsed.
     *
     * @param name Parsed parenthesized expression name.
     */
    public void variable(ExpandedName name) {
        // Pass
    }

    /**
     * Indicates when a function has been parsed.
     *
     * @param name Parsed function name.
     */
    public void startFunction(ExpandedName name) {
        // Pass
    }

    /**
     * Indicates when a function has ended.
     */
    public void endFunction() {
        // Pass
    }

    /**
     * Indicates when a parenthesized expression has begun.
     */

    public void startParenthesizedExpr() {
        // Pass
    }
    /**
     * Indicates when a parenthesized expression has ended.
     */

    public void endParenthesizedExpr() {
        // Pass
    }

    /**
     * Start of a cast expression. Like every callback in this class, the event stops here: nothing
     * is recorded and no further handler is called. This is what makes the class the end of a
     * filter chain. A filter whose next handler is this instance can forward every event without
     * conditions, and parsing goes on as if nobody were listening. The callbacks that declare
     * SyntaxException never throw it here, so the end of a chain never rejects an expression.
     */
    public void startCastExpr() {
    }

    /**
     * End of a cast expression. No state is kept, so unbalanced or repeated start and end events
     * are accepted silently. Any check that start and end events pair up has to live in a handler
     * earlier in the chain, because nothing past this point can report a mismatch.
     */
    public void endCastExpr() {
    }

    /**
     * Type named in a cast. Both arguments are ignored and never dereferenced, so a null name is
     * accepted without error. The optional flag has no effect here. A handler that needs the name
     * or the flag must sit before this one in the chain, since nothing is forwarded further.
     */
    public void singleType(ExpandedName name, boolean optional) {
    }
}
