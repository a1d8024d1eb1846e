/*
 * Binds a variable to the whole sequence produced by another expression. Linking and plan output
 * delegate to the wrapped expression. Execution evaluates that expression to a sequence under this
 * binding's lexical context and stores the result in the in-scope variables under the inherited
 * name. Nothing is written to the output channel.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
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
 * An expression to bind sequences.
 */
final class SequenceBindingExpr extends NamedTypedExpr {

    /**
     * The bound expression; the constructor guarantees it is not null.
     */
    private final Expr expr;

    public SequenceBindingExpr(
            ExpandedName localElementName,
            Expr expr, 
            SmSequenceType sequenceType,
            XmlLexicalContext lexicalContext) {
        super(localElementName, sequenceType, lexicalContext);

        // A missing expression is rejected with an IllegalArgumentException whose message comes
        // from a NullPointerException naming the Expr class.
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
        // Only the native plan format is supported. It writes an element named after this class, a
        // name attribute, and the wrapped expression's plan nested inside; any other format
        // throws.
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName qname = ExpandedName.makeName(
                    StripQualifiers.strip(getClass().getName()));
            content.startElement(qname, null, XSDL.UNTYPED_ANY);
            try {
                content.attribute(ExprElementNames.NAME_ATTR,
                        this.getName3(), null);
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

        // The previous lexical context is saved and restored in finally, so a failing evaluation
        // does not leave this binding's context installed for later expressions.
        XmlLexicalContext prevLexicalContext = context.setLexicalContext(lexicalContext);
        try {  
            // The whole result is gathered as one sequence before it is stored, rather than being
            // streamed to the channel.
            final XmlSequence sequence = SequenceValues.evaluateToSequence(expr, focus, context);
            context.getInScopeVariables().setVariableValue(this.name, sequence);
        } finally {
            context.setLexicalContext(prevLexicalContext);
        }
    }
}
