/*
 * Binds a variable to the value returned by executing another expression. It differs from the
 * sequence binding in two ways: the result of execute(focus, context) is stored as returned, and
 * the plan omits the name attribute. Execution installs this binding's lexical context only for
 * the evaluation and writes nothing to the output channel.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * An expression to bind values.
 */
final class ValueBindingExpr extends NamedTypedExpr {

    private final Expr expr;

    public ValueBindingExpr(
            ExpandedName localElementName,
            Expr expr,
            SmSequenceType sequenceType,
            XmlLexicalContext lexicalContext) {
        super(localElementName, sequenceType, lexicalContext);

        // A missing expression is rejected in the same way as in the sequence binding, with an
        // IllegalArgumentException.
        if (expr == null) {
            throw new IllegalArgumentException(
                    new NullPointerException(Expr.class.getName())
                    .getMessage());
        }

        this.expr = expr;
    }

    @Override
    public void link(ExprLinkContext context) {
        expr.link(context);
    }

    @Override
    public void showplan(XmlContentHandler content, ExprPlanFormat format) throws SAXException {
        // Native format only: an element named after this class containing the wrapped plan. Any
        // other format throws UnsupportedOperationException.
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName qname = ExpandedName.makeName(
                    StripQualifiers.strip(getClass().getName()));
            content.startElement(qname, null, XSDL.UNTYPED_ANY);
            try {
                expr.showplan(content, format);
            } finally {
                content.endElement(qname, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(format.toString());
        }        
    }

    @Override
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler channel)
        throws ExprException {
        // The lexical context is swapped in for the evaluation and restored in finally, even if
        // execution throws.
        XmlLexicalContext prevLexicalContext = context.setLexicalContext(lexicalContext);
        try {
            // The value is stored under the inherited name in the context's in-scope variables.
            context.getInScopeVariables().setVariableValue(
                    this.name,
                    expr.execute(focus, context));
        } finally {
            context.setLexicalContext(prevLexicalContext);
        }
    }
}
