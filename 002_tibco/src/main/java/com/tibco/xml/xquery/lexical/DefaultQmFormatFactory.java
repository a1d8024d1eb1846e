/*
 * Creates a new formatter instance for each expression kind on every call and caches nothing here,
 * so each returned formatter keeps its own state, such as an operator override, comma text or the
 * abbreviate flag. DefaultQmFormatting calls these methods and caches the result per expression.
 */
package com.tibco.xml.xquery.lexical;

public class DefaultQmFormatFactory implements QmFormatFactory {

	/**
	 * DefaultQmFormatting also uses this for empty sequences, since ParenthesizedExprFormat writes
	 * both the (expr) and () forms as well as markers.
	 */
	public QmParenthesizedFormat createParenthesizedFormat() {
		return new ParenthesizedExprFormat();
	}

    public QmFunctionCallFormat createFunctionCallFormat() {
        return new FunctionCallFormat();
    }

    public QmStringLiteralFormat stringLiteral() {
        return new StringLiteralFormatter();
    }

    public QmIntegerLiteralFormat createIntegerLiteralFormat() {
        return new IntegerLiteralFormat();
    }

    public QmDecimalLiteralFormat decimalLiteral() {
        return new DecimalLiteralFormat();
    }

    public QmDoubleLiteralFormat doubleLiteral() {
        return new DoubleLiteralFormat();
    }

    public QmVariableReferenceFormat createVariableReferenceFormat() {
        return new VariableReferenceFormatter();
    }

    public QmStepFormat createStepFormat() {
        return new StepExprFormat();
    }

    public QmPredicateFormat createPredicateFormat() {
        return new PredicateExprFormat();
    }

    public QmIfFormat createIfFormat() {
        return new IfExprFormat();
    }

    public QmForFormat createForFormat() {
        return new ForFormatter();
    }

    public QmBinaryFormat createBinaryFormat() {
        return new BinaryExprFormat();
    }

    public QmUnaryFormat createUnaryFormat() {
    	return new UnaryFormatter();
    }
}
