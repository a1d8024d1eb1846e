/*
 * Holds the shared state of constructor expressions: a primary expression, an optional secondary
 * expression, an exception factory for each, an allowEmpty flag and a lexical context. link passes
 * the link context to the primary expression and, when one is set, to the secondary. showplan
 * writes a native plan element named after the runtime class, with the primary's plan nested in a
 * select element and the secondary's in a separator element. Each subclass supplies execute. All
 * fields are final, so an instance keeps what the constructor gave it.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Base class for constructors with a primary and an optional secondary
 * expression.
 */
abstract class ConstructorExpr extends BufferingExpr {

    // /////////////////////////////////////////////////////////////////////////
    // Instance --------------------
    // /////////////////////////////////////////////////////////////////////////
    protected final Expr primaryExpr;
    /**
     * Never null: the constructor throws before storing a null factory, so subclasses can call it
     * without checking.
     */
    protected final ExprExceptionFactory primaryErrorHandler;
    protected final boolean allowEmpty;
    /**
     * Optional; both link and showplan test it for null before use. Its factory is stored without
     * any null check.
     */
    protected final Expr secondaryExpr;
    protected final ExprExceptionFactory secondaryErrorHandler;
    protected final XmlLexicalContext lexicalContext;

    // /////////////////////////////////////////////////////////////////////////
    // Convenience methods --------------------
    // /////////////////////////////////////////////////////////////////////////

    public final void link(final ExprLinkContext fcf) {
        primaryExpr.link(fcf);
        // The secondary expression is linked only when present, after the primary.
        if (secondaryExpr != null) {
            secondaryExpr.link(fcf);
        }
    }

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(XmlContentHandler, ExprPlanFormat)
     */
    public final void showplan(XmlContentHandler ch, ExprPlanFormat ql)
            throws SAXException {
        // Only the native plan format is handled; any other format reaches the else branch and
        // throws UnsupportedOperationException with the format's string form as its message.
        if (ExprPlanFormat.NATIVE == ql) {
            final String className = this.getClass().getName();
            // Naming the element from getClass rather than a fixed string makes each subclass
            // appear in the plan under its own stripped class name.
            final String simpleName = StripQualifiers.strip(className);
            final ExpandedName name = ExpandedName.makeName(simpleName);
           
            ch.startElement(name, null, XSDL.UNTYPED_ANY);
            // Each endElement is in a finally block, so start and end events stay paired even when
            // a nested showplan throws.
            try {
                if (null != primaryExpr) {
                    ch.startElement(XslNames.NO_NS_SELECT, null,
                            XSDL.UNTYPED_ANY);
                    try {
                        primaryExpr.showplan(ch, ql);
                    } finally {
                        ch.endElement(XslNames.NO_NS_SELECT, null,
                                XSDL.UNTYPED_ANY);
                    }
                }
                if (null != secondaryExpr) {
                    ch.startElement(XslNames.NO_NS_SEPARATOR, null,
                            XSDL.UNTYPED_ANY);
                    try {
                        secondaryExpr.showplan(ch, ql);
                    } finally {
                        ch.endElement(XslNames.NO_NS_SEPARATOR, null,
                                XSDL.UNTYPED_ANY);
                    }
                }
            } finally {
                ch.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(ql.toString());
        }
    }

    /**
     * Left to each subclass; it gets the focus and context and writes its result to the sequence
     * handler.
     */
    public abstract void execute(ExprFocus f, ExprContext c, XmlSequenceHandler s)
            throws ExprException, SAXException;

    // /////////////////////////////////////////////////////////////////////////
    // Constructor --------------------
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Construct a new ConstructorExpr.
     * @param primaryExpr
     *            the primary expression
     * @param primaryErrorHandler
     *            error handler for the primary expression; must not be null
     * @param allowEmpty
     *            whether the primary expression may return the empty sequence
     * @param secondaryExpr
     *            the optional secondary expression
     */
    public ConstructorExpr(final Expr primaryExpr,
            final ExprExceptionFactory primaryErrorHandler,
            final boolean allowEmpty, final Expr secondaryExpr,
            final ExprExceptionFactory secondaryErrorHandler,
            XmlLexicalContext lexicalContext) {
        this.primaryExpr = primaryExpr;
        // A null factory fails here with an IllegalArgumentException that carries no message.
        if (null != primaryErrorHandler) {
            this.primaryErrorHandler = primaryErrorHandler;
        } else {
            throw new IllegalArgumentException();
        }
        this.allowEmpty = allowEmpty;
        this.secondaryExpr = secondaryExpr;
        this.secondaryErrorHandler = secondaryErrorHandler;
        this.lexicalContext = lexicalContext;
    }
}
