/*
 * Evaluates a let binding. The value expression is run once into a sequence; then a variable frame
 * is pushed, the variable is bound to that sequence, and the return expression streams its result
 * into the caller's handler. The frame is popped in finally, so the binding does not outlive the
 * call even when the return expression fails. Value failures are wrapped by the error mapper under
 * the select name, while return failures propagate unchanged. showplan records the variable name
 * as an attribute, the value plan in a select element and the return plan after it.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Binds a variable to the value of an expression and evaluates the return
 * expression in that scope.
 */
class LetExpr2 extends BufferingExpr {

    private final ExpandedName variableName;

    private final Expr valueExpr;

    private final Expr returnExpr;

    private final ErrorMapper errorMapper;

    public void link(FunctionCallFactory finder) {
        valueExpr.link(finder);
        returnExpr.link(finder);
    }

    public void showplan(final XmlContentHandler ch, QueryLanguage ql)
            throws SAXException {
        if (QueryLanguage.NATIVE == ql) {
            final String className = this.getClass().getName();
            final String simpleName = StripQualifiers.strip(className);
            final ExpandedName name = ExpandedName.makeName(simpleName);
            
            ch.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                if (null != variableName) {
                    ch.attribute(XslNames.NO_NS_NAME, variableName, null);
                }
                if (null != valueExpr) {
                    ch.startElement(XslNames.NO_NS_SELECT, null,
                            XSDL.UNTYPED_ANY);
                    try {
                        valueExpr.showplan(ch, ql);
                    } finally {
                        ch.endElement(XslNames.NO_NS_SELECT, null,
                                XSDL.UNTYPED_ANY);
                    }
                }
                if (null != returnExpr) {
                    returnExpr.showplan(ch, ql);
                }
            } finally {
                ch.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(ql.toString());
        }
    }

    public void execute(ExprFocus f, ExprContext c, XmlSequenceHandler seq)
            throws ExprException, SAXException {
        XmlSequence value;
        try {
            // Runs before the new frame is pushed and before the variable is set, so the value is
            // computed in the enclosing scope.
            value = valueExpr.execute(f, c);
        } catch (ExprException e) {
            // Only this step is mapped; the tag ties the error to the select part of the binding.
            throw errorMapper.wrap(XslNames.NO_NS_SELECT, e);
        }
        // Pushed only once the value has been obtained, so a failing value expression leaves the
        // variable stack untouched and needs no pop.
        c.pushVariableStack();
        try {
            c.getInScopeVariables().setVariableValue(variableName, value);
            returnExpr.execute(f, c, seq);
        } finally {
            c.popVariableStack();
        }
    }

    /**
     * Construct a new let expression.
     */
    public LetExpr2(final ExpandedName variableName, final Expr valueExpr,
            final Expr returnExpr, final ErrorMapper errorMapper) {
        // The name and both expressions are required; errorMapper is stored without a check.
        if (null == variableName) {
            throw new IllegalArgumentException();
        }
        if (null == valueExpr) {
            throw new IllegalArgumentException();
        }
        if (null == returnExpr) {
            throw new IllegalArgumentException();
        }
        this.variableName = variableName;
        this.valueExpr = valueExpr;
        this.returnExpr = returnExpr;
        this.errorMapper = errorMapper;
    }
}
