/*
 * Declares a variable. execute installs the lexical context passed to the superclass and evaluates
 * the value expression into a sequence. It stores that sequence under the inherited name in the
 * context's in-scope variables. Nothing is written to the sequence handler, and no variable frame
 * is pushed, so the binding lands in whatever frame is current. The lexical context is put back in
 * finally. showplan emits only the value plan, inside an element named after the class.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Declares a variable bound to the value of an expression.
 */
final class VariableDeclaration extends BindingBase {

    // /////////////////////////////////////////////////////////////////////////
    // Instance --------------------
    // /////////////////////////////////////////////////////////////////////////
    private final Expr valueExpr;

    // /////////////////////////////////////////////////////////////////////////
    // Convenience methods --------------------
    // /////////////////////////////////////////////////////////////////////////
    public void link(final FunctionCallFactory fcf) {
        valueExpr.link(fcf);
    }

    /**
     * Only the native format is handled. The variable's name and type are not part of the plan,
     * only the value expression.
     */
    public void showplan(XmlContentHandler ch, QueryLanguage ql)
            throws SAXException {
        if (QueryLanguage.NATIVE == ql) {
            final String className = this.getClass().getName();
            final String simpleName = StripQualifiers.strip(className);
            final ExpandedName name = ExpandedName.makeName(simpleName);
            
            ch.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                valueExpr.showplan(ch, ql);
            } finally {
                ch.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(ql.toString());
        }
    }

    public void execute(final ExprFocus f, final ExprContext c,
            final XmlSequenceHandler seq) throws ExprException {
        final XmlLexicalContext currentContext = c
                .setLexicalContext(lexicalContext);
        try {
            // If evaluation throws, setVariableValue never runs, so the variable stays unset and
            // the exception propagates unchanged.
            final XmlSequence value = valueExpr.execute(f, c);
            c.getInScopeVariables().setVariableValue(name, value);
        } finally {
            // Restores the context that setLexicalContext returned, whether the binding succeeded
            // or not.
            c.setLexicalContext(currentContext);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Constructor --------------------
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Construct a new variable declaration.
     */
    public VariableDeclaration(final ExpandedName name, final Expr valueExpr,
            final SmSequenceType type, final XmlLexicalContext lexicalContext) {
        super(name, type, lexicalContext);
        if (null == valueExpr) {
            // The message is just the Expr class name, read from a NullPointerException built only
            // for that purpose.
            throw new IllegalArgumentException(new NullPointerException(Expr.class.getName()).getMessage());
        }
        this.valueExpr = valueExpr;
    }
}
