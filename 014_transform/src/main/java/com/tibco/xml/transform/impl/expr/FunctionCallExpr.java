/*
 * Calls a function definition. Each argument expression is evaluated eagerly into a sequence, in
 * order, and the array is handed to the definition's execute together with the caller's focus.
 * Linking covers the arguments and then the body, and the plan shown is the body's plan alone.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xpath.expr.XmlSequenceExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

class FunctionCallExpr
        extends XmlSequenceExpr {

    private final Expr[] subExprs;
    private final FunctionDef body;
    
    public FunctionCallExpr(Expr[] subExprs, FunctionDef body) {
        this.subExprs = subExprs;
        this.body = body;
    }

    @Override
    public void link(ExprLinkContext linkContext) {
        for (int i = 0; i < subExprs.length; i++) {
            subExprs[i].link(linkContext);
        }
        body.link(linkContext);
    }

    @Override
    public void showplan(XmlContentHandler contentHandler, ExprPlanFormat planFormat) throws SAXException {
        body.showplan(contentHandler, planFormat);
    }

    @Override
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler appender) throws ExprException, SAXException {
        // Argument i lands at index i, so parameters are matched by position, and all arguments
        // are evaluated before the body starts.
        XmlSequence[] sequences = new XmlSequence[subExprs.length];
        for (int i = 0; i < subExprs.length; i++) {
            sequences[i] = subExprs[i].execute(focus, context);
        }
        body.execute(focus, sequences, context, appender);
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        
        // The sequence-returning form collects the streamed output into a builder obtained from
        // the context's factory.
        XmlSequenceBuilder builder = context.getSequenceBuilderFactory().newSequenceBuilder();
        XmlSequenceHandler appender = builder.getSequenceHandler();
        try {
            execute(focus, context, appender);
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
        return builder.getSequence();
    }

}
