/*
 * Turns the pull-style execute, which returns a whole XmlSequence, into the push-style execute,
 * which feeds a handler. The sequence is built in full first and then deep-copied into the handler
 * under the context's load configuration. Subclasses only supply the two-argument execute.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * Expression base class for an expression that returns an XmlSequence.
 */
public abstract class XmlSequencePullExpr
    extends XmlSequenceExpr
{
    public XmlSequencePullExpr() {
        super();
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(
        ExprFocus focus,
        ExprContext exprContext,
        XmlSequenceHandler handler)
        throws ExprException, SAXException
    {
        // The entire result is built before anything reaches the handler, so nothing is emitted if
        // execution throws.
        XmlSequence result = execute(focus, exprContext);

        // Deep-copies the result into the handler, using the context's load configuration.
        XmlSequenceSupport.deepCopy(result, true,
                                    exprContext.getLoadConfig(),
                                    true,
                                    handler);
    }

}
