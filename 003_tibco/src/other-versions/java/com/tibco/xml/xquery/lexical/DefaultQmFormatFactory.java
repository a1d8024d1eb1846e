/*
 * Supplies the default format for each expression kind. Every method constructs a new object on
 * each call, so the per-node caching in DefaultQmFormatting gives each node its own format. A
 * setting changed on one node's format, such as a binary operator's text or a function call's
 * comma collections, therefore does not affect any other node.
 */
package com.tibco.xml.xquery.lexical;

public class DefaultQmFormatFactory implements QmFormatFactory {

    public QmParenthesizedFormat createParenthesizedFormat() {
        // Also used for empty-sequence nodes, which ParenthesizedFormat handles as well.
        return new ParenthesizedFormat();
    }

    public QmFunctionCallFormat createFunctionCallFormat() {
        return new FunctionCallFormat();
    }

    public QmStringLiteralFormat stringLiteral() {
        return new StringLiteralFormat();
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
        return new VariableReferenceFormat();
    }

    public QmStepFormat createStepFormat() {
        return new StepFormat();
    }

    public QmPredicateFormat createPredicateFormat() {
        return new PredicateFormat();
    }

    public QmIfFormat createIfFormat() {
        return new IfFormat();
    }

    public QmForFormat createForFormat() {
        return new ForFormat();
    }

    public QmBinaryFormat createBinaryFormat() {
        return new BinaryExprFormat();
    }

    public QmUnaryFormat createUnaryFormat() {
        return new UnaryFormat();
    }

}
