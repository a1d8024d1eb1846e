/*
 * Concatenates the results of a fixed list of at least two expressions, evaluated left to right
 * against the same focus and context. Each way of reading the value follows that order. The
 * streaming execute writes each operand into one shared handler and the sequence execute buffers
 * that stream in a builder; typedValue appends operand values into a TypedValueBuffer and
 * stringValue joins operand strings. The binary, numeric and boolean accessors convert the
 * combined typed value rather than any single operand. The constructor refuses fewer than two
 * operands.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.AbstractExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.conversion.Base64Conversion;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;
import com.tibco.xml.xquery.conversion.HexBinaryConversion;
import com.tibco.xml.xquery.conversion.NumberConverter;
import com.tibco.xml.xquery.conversion.TypedValueBuffer;

import org.xml.sax.SAXException;

/**
 * Container expression for contiguous sequence of <strong>2 or more</strong>
 * expressions.
 */
final class SequenceConcatExpr extends AbstractExpr {
    /**
     * Child expressions in evaluation order; the constructor keeps the caller's array without
     * copying it, so later changes the caller makes to it are seen here.
     */
    private final Expr[] operands;

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext functions) {
        // Null entries are skipped here and in showplan.
        for (int index = 0; index < operands.length; index++) {
            if (null != operands[index]) {
                operands[index].link(functions);
            }
        }
    }

    public void showplan(XmlContentHandler handler,
    					 ExprPlanFormat queryLanguage) throws SAXException {
    	// In the native format the plan is one element named after the class, holding each
    	// operand's plan in order.
    	if (ExprPlanFormat.NATIVE == queryLanguage) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
		        for (int index = 0; index < operands.length; index++) {
		            if (null != operands[index]) {
		                operands[index].showplan(handler, queryLanguage);
		            }
		        }
            }
            finally {
                handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
            }
        }
		else {
			throw new UnsupportedOperationException(queryLanguage.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context)
    throws ExprException {
        try {
            if (0 == operands.length) {
                return ItemSequence.EMPTY;
            }
            else if (1 == operands.length) {
                return operands[0].execute(focus, context);
            }
            // A fresh builder per call collects the streamed output of all operands, so operands
            // yielding (1, 2) and (3) give the sequence (1, 2, 3).
            XmlSequenceBuilder builder =
                context.getSequenceBuilderFactory()
                       .newSequenceBuilder();
            XmlSequenceHandler handler = builder.getSequenceHandler();
            execute(focus, context, handler);
            return builder.getSequence();
        }
        catch (SAXException e) {
            // This method declares only ExprException, so a SAXException from the handler is
            // wrapped in an unchecked RuntimeWrapException.
            throw new RuntimeWrapException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(ExprFocus focus,
                        ExprContext context,
                        XmlSequenceHandler handler) throws ExprException, SAXException {
        for (int index = 0; index < operands.length; index++) {
            // Each operand writes directly into the caller's handler with nothing buffered, so
            // output from earlier operands has already been delivered if a later one throws.
            operands[index].execute(focus, context, handler);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#typedValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (0 == operands.length) {
            return AtomSequence.EMPTY;
        }
        else if (1 == operands.length) {
            return operands[0].typedValue(focus, context);
        }
        // Each operand's typed value is appended in turn and the buffer yields one combined value;
        // operands with typed values (1) and (2, 3) give (1, 2, 3).
        TypedValueBuffer buffer = new TypedValueBuffer();
        for (int index = 0; index < operands.length; index++) {
            buffer.append(operands[index].typedValue(focus, context));
        }
        return buffer.toTypedValue();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#typedValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler)
    throws ExprException, SAXException {
        if (0 == operands.length) {
            return;
        }
        else if (1 == operands.length) {
            operands[0].typedValue(focus, context, handler);
            return;
        }
        // Streams each operand's typed value into the handler in order, without combining them
        // first.
        for (int index = 0; index < operands.length; index++) {
            operands[index].typedValue(focus, context, handler);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (0 == operands.length) {
            return true == context.isLegacyMode() ? "" /* empty string */
                                                  : null;
        }
        else if (1 == operands.length) {
            return operands[0].stringValue(focus, context);
        }
        // Strings are joined with no separator: operand string values "ab" and "cd" give "abcd".
        final StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < operands.length; index++) {
            buffer.append(operands[index].stringValue(focus, context));
        }
        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler)
    throws ExprException, SAXException {
        // The whole concatenated string goes out as one non-CDATA text event, not as one event per
        // operand.
        handler.text(stringValue(focus, context), false);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#base64BinaryValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Binary conversion works on the combined typed value, with the load configuration and the
        // legacy flag passed through.
        return Base64Conversion.toBase64Binary(typedValue(focus, context),
                                               context.getLoadConfig(),
                                               context.isLegacyMode());
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#hexBinaryValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        return HexBinaryConversion.toHexBinary(typedValue(focus, context),
                                               context.getLoadConfig(),
                                               context.isLegacyMode());
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // The effective boolean value is taken of the combined value, not of the first operand;
        // booleanValue below uses the same rule.
        return EffectiveBoolean.effectiveBooleanValue(typedValue(focus, context));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return EffectiveBoolean.effectiveBooleanValue(typedValue(focus, context));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#doubleValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Numeric conversion also starts from the combined typed value, so a result with several
        // items goes to NumberConverter as a whole.
        return NumberConverter.toNumber(typedValue(focus, context),
                                        context.getLoadConfig(),
                                        context.isLegacyMode()).castAsDouble();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.AbstractExpr#intValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            return NumberConverter.toNumber(typedValue(focus, context),
                                            context.getLoadConfig(),
                                            context.isLegacyMode()).castAsInt();
        }
        catch (XmlAtomicValueCastException e) {
            // A failed cast to int is rethrown as an ExprException; doubleValue has no such catch.
            throw new ExprException(e);
        }
    }

    /**
     * Sole constructor
     * @param operands
     */
    public SequenceConcatExpr(Expr[] operands) {
        // A null array throws NullPointerException, and one or zero operands throw
        // IllegalArgumentException, so every instance holds two or more.
        if (null == operands) {
            throw new NullPointerException();
        }
        else if (operands.length > 1) {
            this.operands = operands;
        }
        else if (1 == operands.length) {
            throw new IllegalArgumentException();
        }
        else /* (0 == operands.length) */ {
            throw new IllegalArgumentException();
        }
    }

}
