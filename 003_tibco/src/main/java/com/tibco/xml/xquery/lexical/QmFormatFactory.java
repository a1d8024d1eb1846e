/*
 * Declares one creation method per expression kind that DefaultQmFormatting.selectFormat
 * dispatches on. Each returns the format interface for that kind, so the formatter obtains
 * per-node formats without naming concrete classes; the parenthesized format also serves empty
 * sequences.
 */
package com.tibco.xml.xquery.lexical;

public interface QmFormatFactory {

    public QmParenthesizedFormat createParenthesizedFormat();

    public QmFunctionCallFormat createFunctionCallFormat();

    public QmStringLiteralFormat stringLiteral();

    public QmIntegerLiteralFormat createIntegerLiteralFormat();

    public QmDecimalLiteralFormat decimalLiteral();

    public QmDoubleLiteralFormat doubleLiteral();

    public QmVariableReferenceFormat createVariableReferenceFormat();

    public QmStepFormat createStepFormat();

    public QmPredicateFormat createPredicateFormat();

    public QmIfFormat createIfFormat();

    public QmForFormat createForFormat();

    public QmBinaryFormat createBinaryFormat();

    public QmUnaryFormat createUnaryFormat();
}
