/*
 * Evaluates a for expression: the binding sequence is computed once, then the return expression
 * runs once per item with the variable bound to that item. The streaming execute writes each
 * iteration's output straight to the handler. The sequence-returning execute collects that same
 * output through a sequence builder.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

public class ForExpr extends AbstractExpr {

    private final ExpandedName variableName;

    private final Expr sequenceExpr;

    private final Expr returnExpr;

    /**
     * Only the two sub-expressions need linking; the variable name is bound at run time.
     */
    public void link(FunctionCallFactory functionCallFactory) {
        this.sequenceExpr.link(functionCallFactory);
        this.returnExpr.link(functionCallFactory);
    }

    public void showplan(XmlContentHandler out, QueryLanguage queryLanguage) throws SAXException {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public void execute(ExprFocus focus, ExprContext runtimeContext, XmlSequenceHandler streamProcessor) throws ExprException, SAXException {
        final XmlSequence sequence = sequenceExpr.execute(focus, runtimeContext);
        // An empty binding sequence runs no iterations and produces no output.
        for (int ii = 0, size = sequence.size(); ii < size; ii++) {
            // A fresh variable frame for each item keeps every binding local to one iteration.
            // Popping in finally restores the stack even when the return expression throws.
            runtimeContext.pushVariableStack();
            try {
                runtimeContext.getInScopeVariables().setVariableValue(variableName, sequence.getItem(ii));
                returnExpr.execute(focus, runtimeContext, streamProcessor);
            }
            finally {
                runtimeContext.popVariableStack();
            }
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
        try {
            XmlSequenceBuilder seqBuilder = runtimeContext.getSequenceBuilderFactory().newSequenceBuilder();
            execute(focus, runtimeContext, seqBuilder.getSequenceHandler());
            return seqBuilder.getSequence();
        }
        catch (SAXException e) {
            throw new ExprException(e);
        }
    }

    public ForExpr(ExpandedName variableName, Expr sequenceExpr, Expr returnExpr) {
        this.variableName = variableName;
        this.sequenceExpr = sequenceExpr;
        this.returnExpr = returnExpr;
    }
}
