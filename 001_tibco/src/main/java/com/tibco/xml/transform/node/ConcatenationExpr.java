/*
 * Evaluates each operand expression, flattens its result sequence to a string with single spaces
 * between the items, and joins those per-operand strings with no separator. stringValue does the
 * joining. typedValue wraps the result as one untyped atomic value, and both the handler form of
 * typedValue and execute stream that single value as text. showplan supports only the native plan
 * format.
 */
package com.tibco.xml.transform.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.expr.BufferingExpr;
import com.tibco.xml.transform.expr.SequenceUtil;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Concatenates the string values of its operands; the items of one operand's
 * result are joined with a space.
 */
final class ConcatenationExpr extends BufferingExpr {

    /**
     * Kept as passed and walked in array order; an empty array gives the empty string.
     */
    private final Expr[] operands;

    /**
     * Forwards the link context to every operand.
     */
    public void link(ExprLinkContext fcg) {
        for (int i = 0; i < operands.length; i++) {
            operands[i].link(fcg);
        }
    }

    public void showplan(XmlContentHandler output, ExprPlanFormat language) throws SAXException {
        if (ExprPlanFormat.NATIVE == language) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            output.startElement(nodeName, null, XSDL.UNTYPED_ANY );
            // The end tags are in finally blocks, so every started element is closed even if an
            // operand's showplan throws.
            try {
                for (int i = 0; i < operands.length; i++) {
                    output.startElement(ExpandedName.makeName("component"), null, XSDL.UNTYPED_ANY );
                    try {
                        operands[i].showplan(output, language);
                    } finally {
                        output.endElement(ExpandedName.makeName("component"), null, XSDL.UNTYPED_ANY );
                    }
                }
            } finally {
                output.endElement(nodeName, null, XSDL.UNTYPED_ANY );
            }
        } else {
            // Any format other than NATIVE is rejected.
            throw new UnsupportedOperationException(language.toString());
        }
    }

    public String stringValue(ExprFocus context, ExprContext env) throws ExprException {
        StringBuffer out = new StringBuffer();

        // For example, operands yielding ("a","b") and ("c") become "a b" and "c", which are
        // appended as "a bc".
        for (int i = 0; i < operands.length; i++) {
            out.append(evaluateOperand(operands[i], context, env));
        }
        return out.toString();
    }

    public XmlTypedValue typedValue(ExprFocus context, ExprContext env) throws ExprException {
        // Always one untyped atomic value, whatever item types the operands produced.
        return new XmlUntypedAtomicValue(stringValue(context, env));
    }

    /**
     * {@inheritDoc}
     */
    public void typedValue(ExprFocus context, ExprContext env, XmlSequenceHandler sequencer) throws ExprException, SAXException {
        sequencer.text(typedValue(context, env), false);
    }

    /**
     * {@inheritDoc}
     */
    public void execute(ExprFocus context, ExprContext env,
                        XmlSequenceHandler sequencer) throws ExprException, SAXException {
        // Execution is the same as streaming the typed value.
        typedValue(context, env, sequencer);
    }

    private static String evaluateOperand(Expr arg, ExprFocus context, ExprContext env) throws ExprException {
        XmlSequence output = arg.execute(context, env);
        // The space only separates items inside one operand's sequence. The environment supplies
        // the load configuration, legacy-mode flag and builder factory for the conversion.
        final String separator = " ";
        return SequenceUtil.toStringValue(output, separator, 
                                          env.getLoadConfig(), env.isLegacyMode(), env,
                                          env.getSequenceBuilderFactory());
    }

    /**
     * Construct a ConcatenationExpr.
     *
     * @param operands
     *            contains expressions whose results are converted to the
     *            string value.
     */
    public ConcatenationExpr(Expr[] operands) {
        this.operands = operands;
    }

}
