/*
 * Evaluates a fixed list of child expressions and concatenates their text into one untyped atomic
 * value. Each child's result sequence is first joined with single spaces. The children's strings
 * are then appended with no separator, so children yielding "a b" and "c" give "a bc". execute,
 * both typedValue forms and stringValue all funnel into stringValue, and link forwards the link
 * context to each child in order.
 */
package com.tibco.xml.transform.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.expr.BufferedSequenceExpr;
import com.tibco.xml.transform.impl.expr.ExprSequenceUtil;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Returns joined Strings of space-separated sequences of a list of expressions.
 */
 final class SpaceJoinedExpr extends BufferedSequenceExpr {

    /**
     * Children in output order; their count sets how many component elements showplan writes.
     */
    private final Expr [] expressions;

	/**
     * @see Expr
     */
    public SpaceJoinedExpr (Expr [] expressions) {
        this.expressions = expressions;
    }

	public void link (ExprLinkContext context) {
        for (int x=0; x<expressions.length; x++) {
            expressions[x].link (context);
        }
    }

	public void showplan (XmlContentHandler plan, ExprPlanFormat format) throws SAXException {
        // Only the native plan format is supported; any other format throws with the format's
        // name.
        if (ExprPlanFormat.NATIVE ==  format){
            ExpandedName en = ExpandedName.makeName (StripQualifiers.strip (this.getClass ().getName ()));
            plan.startElement (en, null, XSDL.UNTYPED_ANY);
            // The finally blocks close each element even if a child's showplan throws, keeping
            // start and end elements balanced.
            try {
                for (int x=0; x<expressions.length; x++) {
                    plan.startElement (ExpandedName.makeName ("component"), null, XSDL.UNTYPED_ANY);
                    try {
                        expressions[x].showplan (plan, format);
                    }
                    finally {
                        plan.endElement (ExpandedName.makeName ("component"), null, XSDL.UNTYPED_ANY);
                    }
                }
            }
            finally {
                plan.endElement (en, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(format.toString ());
        }
	}
	// method for BufferedSequenceExpr implementation
	@Override
	public String stringValue (ExprFocus focus, ExprContext exprc)
			throws ExprException {

		StringBuffer stringBuffer = new StringBuffer ();
		// With no children the loop never runs and the result is the empty string.
		for (int x=0; x<expressions.length; x++) {
			stringBuffer.append(evaluateToString(expressions[x], focus, exprc));
        }
        return stringBuffer.toString ();
	}

	// method for BufferedSequenceExpr implementation
	@Override
	public XmlTypedValue typedValue (ExprFocus focus, ExprContext exprc)
			throws ExprException {
		// Wraps the whole concatenation as one untyped atomic value, so the result is a single
		// item, never a sequence.
		return new XmlUntypedAtomicValue (stringValue(focus, exprc));
	}

	// method for BufferedSequenceExpr implementation
	@Override
	public void typedValue(
			ExprFocus focus,
			ExprContext context,
			XmlSequenceHandler handler) throws ExprException, SAXException {
		handler.text (typedValue(focus, context), false);
	}

	public void execute(
			ExprFocus focus,
			ExprContext context,
			XmlSequenceHandler handler) throws ExprException, SAXException {
		// Emits that single value as one text event through the handler form of typedValue.
		typedValue(focus, context, handler);
	}

	private static String evaluateToString (Expr expr, ExprFocus focus, ExprContext exprc)
		throws ExprException
	{
		// Runs the child and joins its result sequence with a space, passing the context's load
		// config, legacy mode and sequence builder factory.
		return ExprSequenceUtil.joinText(
				expr.execute(focus, exprc)
				, " " //$NON-NLS$
				, exprc.getLoadConfig ()
				, exprc.isLegacyMode ()
				, exprc
				, exprc.getSequenceBuilderFactory ());
	}
}
