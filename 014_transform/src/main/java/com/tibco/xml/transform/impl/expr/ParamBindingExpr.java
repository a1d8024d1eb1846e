/*
 * Defines a user function whose body runs with its parameters bound as variables. A call supplies
 * one evaluated sequence per parameter. execute switches to the function's namespace context,
 * pushes a variable frame, binds parameter i to sequence i by name and runs the body, then pops
 * the frame and restores the namespace context, in reverse order of setup. Linking covers the
 * parameter expressions and then the body, and the plan shows the name followed by the body's
 * plan.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * A function whose body runs with its parameters bound as variables.
 */
final class ParamBindingExpr
        extends AbstractFunction {

    private final Expr body;

    public ParamBindingExpr(
        ExpandedName expandedName,
        NamedExpr[] nvps,
        Expr body,
        SmSequenceType type,
        XmlLexicalContext lexicalContext) {
        super(expandedName, type, nvps, lexicalContext);
        // The body is required; a null body fails at construction, with the Expr class name as the
        // message.
        if (body == null) {
            throw new IllegalArgumentException(new NullPointerException(Expr.class.getName()).getMessage());
        }
        this.body = body;
    }

    @Override
    public void link(ExprLinkContext linkContext) {
        for (int i = 0; i < params.length; i++) {
            params[i].link(linkContext);
        }
        body.link(linkContext);
    }

    @Override
    public void showplan(XmlContentHandler contentHandler, ExprPlanFormat planFormat)
            throws SAXException {
        if (ExprPlanFormat.NATIVE == planFormat) {
            String stripname = StripQualifiers.strip(getClass().getName());
            ExpandedName elemName = ExpandedName.makeName(stripname);

            contentHandler.startElement(elemName, null, XSDL.UNTYPED_ANY);
            try {
                contentHandler.attribute(ExprElementNames.NAME_ATTRIBUTE, getName2(), null);
                body.showplan(contentHandler, planFormat);
            } finally {
                contentHandler.endElement(elemName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(planFormat.toString());
        }
    }

    @Override
    public void execute(ExprFocus focus, XmlSequence[] sequences, ExprContext context, XmlSequenceHandler appender)
            throws ExprException, SAXException {

        XmlLexicalContext rollback = context.setLexicalContext(lexicalContext);
        try {
            int n = params.length;
            // Bindings are made in a newly pushed frame, which popVariableStack removes in finally
            // even when the body throws.
            context.pushVariableStack();
            try {
                VariableContext variables = context.getInScopeVariables();
                // Binding is positional: sequences needs at least as many entries as there are
                // parameters, or this loop throws ArrayIndexOutOfBoundsException; extra entries
                // are ignored.
                for (int i = 0; i < n; i++) {
                    variables.setVariableValue(params[i].getName(), sequences[i]);
                }

                body.execute(focus, context, appender);
            } finally {
                context.popVariableStack();
            }
        } finally {
            context.setLexicalContext(rollback);
        }
    }

}
