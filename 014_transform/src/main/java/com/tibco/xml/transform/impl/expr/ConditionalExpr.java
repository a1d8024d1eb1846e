/*
 * Evaluates a condition and, only when its effective boolean value is true, streams the
 * then-expression's output into the handler; otherwise nothing is written. Linking covers both
 * sub-expressions. The plan nests the condition inside a condition element, ahead of the
 * then-branch. Execution swaps in this expression's namespace context for its duration and
 * restores the caller's context afterwards, even when evaluation fails.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * Runs its body only when the condition's effective boolean value is true.
 */
final class ConditionalExpr
        extends BufferedSequenceExpr {

    private final Expr condition;
    private final ExprSourceLocator locator;
    private final Expr thenExpr;
    private final XmlLexicalContext lexicalContext;

    /**
     * Ctor.
     *
     * @param locator Source information, so we can fill out error locations.
     * @param lexicalContext The Namespace context.
     */
    public ConditionalExpr(
        Expr condition,
        ExprSourceLocator locator,
        Expr thenExpr,
        XmlLexicalContext lexicalContext) {
        // Every argument is required, so a null one fails at construction rather than later during
        // link or execute.
        if (condition == null) throw new IllegalArgumentException();
        if (locator == null) throw new IllegalArgumentException();
        if (thenExpr == null) throw new IllegalArgumentException();
        if (lexicalContext == null) throw new IllegalArgumentException();
        if (locator == null) throw new IllegalArgumentException();
        this.condition = condition;
        this.locator = locator;
        this.thenExpr = thenExpr;
        this.lexicalContext = lexicalContext;
    }

    @Override
    public void link(ExprLinkContext context) {
        condition.link(context);
        thenExpr.link(context);
    }

    @Override
    public void showplan(XmlContentHandler contentHandler, ExprPlanFormat planFormat)
            throws SAXException {
        if (ExprPlanFormat.NATIVE == planFormat) {
            String stripname = StripQualifiers.strip(getClass().getName());
            // The plan element is named after the unqualified class name.
            ExpandedName elemName = ExpandedName.makeName(stripname);

            contentHandler.startElement(elemName, null, XSDL.UNTYPED_ANY);
            // The finally blocks keep start and end events balanced if a nested showplan throws,
            // so the handler is not left with an unclosed element.
            try {
                contentHandler.startElement(ExprElementNames.CONDITION_ELEMENT, null, XSDL.UNTYPED_ANY);
                try {
                    condition.showplan(contentHandler, planFormat);
                } finally {
                    contentHandler.endElement(ExprElementNames.CONDITION_ELEMENT, null, XSDL.UNTYPED_ANY);
                }
                thenExpr.showplan(contentHandler, planFormat);
            } finally {
                contentHandler.endElement(elemName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            // Only the native plan format is supported; any other format is rejected with its text
            // as the message.
            throw new UnsupportedOperationException(planFormat.toString());
        }
    }

    @Override
    public void execute(ExprFocus focus, ExprContext context,
            XmlSequenceHandler handler) throws ExprException, SAXException {

        // setLexicalContext returns the context it replaces, and the finally block puts it back so
        // namespace resolution in the caller is unaffected.
        XmlLexicalContext rollback =
            context.setLexicalContext(lexicalContext);
        try {
            boolean evaluated;
            try {
                evaluated = condition.effectiveBooleanValue(focus, context);
            } catch (ExprException e) {
                throw locator.wrap(e);
            }
            if (evaluated) {
                thenExpr.execute(focus, context, handler);
            }
        } finally {
            context.setLexicalContext(rollback);
        }
    }

}
