package com.tibco.xml.xpath.saxpath;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.SyntaxException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Callback interface implemented by {@link com.tibco.xml.xpath.saxpath.SAXPathHandler SAXPathHandler}s.
 * Methods must be called when the corresponding syntactic constructs are encountered.
 */
public interface SAXPathHandler {
	/**
	 * Called at start of XPath expression.
	 */
	public abstract void startXPath();

	/**
	 * Called at end of XPath expression.
	 */
	public abstract void endXPath();

	/**
	 * Called at start of PathExpr.
	 */
	public abstract void startPathExpr();

	/**
	 * Called at end of PathExpr.
	 */
	public abstract void endPathExpr();

	/**
	 * Called at start of Path expression starting with '/'
	 */
	public abstract void startAbsoluteLocationPath();

	/**
	 * Called at end of Path expression starting with '/'
	 */
	public abstract void endAbsoluteLocationPath();

	/**
	 * Called at start of relative Path expression.
	 */
	public abstract void startRelativeLocationPath();

	/**
	 * Called at end of relative Path expression.
	 */
	public abstract void endRelativeLocationPath();

	/**
	 * Called at start of Name location step.
	 */
	public abstract void startNameStep(Axis axis, ExpandedName localName);

	/**
	 * Called at end of Name location step.
	 */
	public abstract void endNameStep();

	/**
	 * Called at start of * location step.
	 */
	public abstract void startStarStep(Axis axis);

	/**
	 * Called at end of * location step.
	 */
	public abstract void endStarStep();

	/**
	 * Called at start of NCName:* location step.
	 */
	public abstract void startNCNameColonStarStep(Axis axis, String namespace);

	/**
	 * Called at end of NCName:* location step.
	 */
	public abstract void endNCNameColonStarStep();

	/**
	 * Called at start of *:NCName location step.
	 */
	public abstract void startStarColonNCNameStep(Axis axis, String localName);

	/**
	 * Called at end of *:NCName location step.
	 */
	public abstract void endStarColonNCNameStep();

	/**
	 * Called at start of text() Node location step.
	 */
	public abstract void startTextNodeStep(Axis axis);

	/**
	 * Called at end of text() Node location step.
	 */
	public abstract void endTextNodeStep();

	/**
	 * Called at start of comment() Node location step.
	 */
	public abstract void startCommentNodeStep(Axis axis);

	/**
	 * Called at end of comment() Node location step.
	 */
	public abstract void endCommentNodeStep();

	/**
	 * Called at start of node() location step.
	 */
	public abstract void startAllNodeStep(Axis axis);

	/**
	 * Called at end of node() location step.
	 */
	public abstract void endAllNodeStep();

	/**
	 * Called at start of processing-instruction() node location step.
	 */
	public abstract void startProcessingInstructionNodeStep(Axis axis, String pi);

	/**
	 * Called at end of processing-instruction() node location step.
	 */
	public abstract void endProcessingInstructionNodeStep();

	/**
	 * Called at start of a Predicate.
	 */
	public abstract void startPredicate();

	/**
	 * Called at end of a Predicate.
	 */
	public abstract void endPredicate();

	/**
	 * Called at start of a PrimaryExpr.
	 */
	public abstract void startPrimaryExpr();

	/**
	 * Called at end of a PrimaryExpr.
	 */
	public abstract void endPrimaryExpr();

	/**
	 * Called at start of an OrExpr.
	 */
	public abstract void startOrExpr();

	/**
	 * Called at end of an OrExpr.
	 */
	public abstract void endOrExpr(boolean create);

	/**
	 * Called at start of an AndExpr.
	 */
	public abstract void startAndExpr();

	/**
	 * Called at end of an AndExpr.
	 */
	public abstract void endAndExpr(boolean create);

	/**
	 * Called at start of an ForExpr.
	 */
	public abstract void startForExpr();

	/**
	 * Called at end of an ForExpr.
	 */
	public abstract void endForExpr();

	/**
	 * Called at start of an IfExpr.
	 */
	public abstract void startIfExpr();

	/**
	 * Called at end of an IfExpr.
	 */
	public abstract void endIfExpr();

	/**
	 * Called at start of a GeneralComp expression.
	 */
	public abstract void startGeneralComp();

	/**
	 * Called at end of a GeneralComp expression.
	 */
	public abstract void endGeneralComp(int opcode) throws SyntaxException;

	/**
	 * Called at start of a ValueComp expression.
	 */
	public abstract void startValueComp();

	/**
	 * Called at end of a ValueComp expression.
	 */
	public abstract void endValueComp(int opcode) throws SyntaxException;

	/**
	 * Called at start of a NodeComp expression.
	 */
	public abstract void startNodeComp();

	/**
	 * Called at end of a NodeComp expression.
	 */
	public abstract void endNodeComp(int opcode) throws SyntaxException;

	/**
	 * Called at start of a OrderComp expression.
	 */
	public abstract void startOrderComp();

	/**
	 * Called at end of a OrderComp expression.
	 */
	public abstract void endOrderComp(int opcode) throws SyntaxException;

	/**
	 * Called at start of a RangeExpr expression.
	 */
	public abstract void startRangeExpr();

	/**
	 * Called at end of a RangeExpr expression.
	 */
	public abstract void endRangeExpr() throws SyntaxException;

	/**
	 * Called at start of a AdditiveExpr expression.
	 */
	public abstract void startAdditiveExpr();

	/**
	 * Called at end of a AdditiveExpr expression.
	 */
	public abstract void endAdditiveExpr(int op) throws SyntaxException;

	/**
	 * Called at start of a MultiplicativeExpr expression.
	 */
	public abstract void startMultiplicativeExpr();

	/**
	 * Called at end of a MultiplicativeExpr expression.
	 */
	public abstract void endMultiplicativeExpr(int op) throws SyntaxException;

	/**
	 * Called at start of a UnaryExpr expression.
	 */
	public abstract void startUnaryExpr();

	/**
	 * Called at end of a UnaryExpr expression.
	 */
	public abstract void endUnaryExpr(int op);

	/**
	 * Called at start of a UnionExpr expression.
	 */
	public abstract void startUnionExpr();

	/**
	 * Called at end of a UnionExpr expression.
	 */
	public abstract void endUnionExpr(boolean create);


	/**
	 * Unlike the paired start/end callbacks above, each literal callback is a single event with no
	 * matching end call. BigInteger and BigDecimal can hold values of any size, so the signatures
	 * put no range limit on numeric literals.
	 */
	public abstract void integerLiteral(BigInteger integer);
	/**
	 * The parameter is a boxed Double rather than a primitive double, so its type allows null.
	 * SAXPathTracer prints whatever it receives here and forwards it unchanged.
	 */
	public abstract void doubleLiteral(Double value);
	/**
	 * BigDecimal keeps the decimal digits exactly, where a Double would round them.
	 */
	public abstract void decimalLiteral(BigDecimal decimal);
	/**
	 * Called for string literal.
	 */
	public abstract void stringLiteral(String value);

	/**
	 * Called for variable expression.
	 * @param name Name of variable
	 */
	public abstract void variableReferenceExpr(ExpandedName name);

	/**
	 * Called for variable expression.
	 * @param name Name of variable
	 */
	public abstract void variable(ExpandedName name);

	/**
	 * Called for function expression.
	 */
	public abstract void startFunction(ExpandedName function);

	/**
	 * Called for function expression.
	 */
	public abstract void endFunction() throws SyntaxException;

	/**
	 * Called at start of Parenthesized expression.
	 */
	public abstract void startParenthesizedExpr();

	/**
	 * Called at end of Parenthesized expression.
	 */
	public abstract void endParenthesizedExpr();

	/**
	 * Called at start of CastExpr.
	 */
	public abstract void startCastExpr();

	/**
	 * Called at end of CastExpr.
	 */
	public abstract void endCastExpr();

	/**
	 * Called at end of SingleType expression.
	 */
	public abstract void singleType(ExpandedName type, boolean isEmptySequenceType);

}
