/*
 * Evaluates an ordered chain of test-and-body pairs with an optional fallback. The first condition
 * whose effective boolean value is true runs its body and ends the chain; if none is true, the
 * else expression runs. conditions, thenExprs and errorHandlers are parallel arrays indexed
 * together, so the other two must be at least as long as conditions. The stored lexical context is
 * installed for the whole evaluation and restored afterwards. showplan renders each pair as a when
 * element and the fallback as an otherwise element.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class IfExpr2 extends BufferedSequenceExpr {

    private final Expr[] conditions;
    private final Expr[] thenExprs;

    /** errors locations are attached to match the positions of the expressions */
    private final ExprLocation[] errorHandlers;

    /**
     * A null else expression means nothing is emitted when no condition holds.
     */
    Expr elseExpr;

    private final XmlLexicalContext lexicalContext;

    public IfExpr2(Expr[] conditions, Expr[] thenExprs, ExprLocation[] errorHandlers, Expr elseExpr, XmlLexicalContext lexicalContext) {
        this.conditions = conditions;
        this.thenExprs = thenExprs;
        this.errorHandlers = errorHandlers;
        this.elseExpr = elseExpr;

        this.lexicalContext = lexicalContext; 
    }

    public void link(ExprLinkContext context) {
        for (int i = 0; i < conditions.length; i++) {
            conditions[i].link(context);
            // A null body is allowed and produces no output when its condition is chosen.
            if (thenExprs[i] != null) {
                thenExprs[i].link(context);
            }
        }

        if (elseExpr != null) {
            elseExpr.link(context);
        }
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                for (int i = 0; i < conditions.length; i++) {
                    handler.startElement(XslConstants.XSL_WHEN, null, XSDL.UNTYPED_ANY);
                    try {
                        if (conditions[i] != null) {
                            //test
                            handler.startElement(XslConstants.ATTR_TEST, null, XSDL.UNTYPED_ANY);
                            try {
                                conditions[i].showplan(handler, format);
                            }
                            finally {
                                handler.endElement(XslConstants.ATTR_TEST, null, XSDL.UNTYPED_ANY);
                            }

                            //body
                            if (thenExprs[i] != null) {
                                thenExprs[i].showplan(handler, format);
                            }
                        }
                    }
                    finally {
                        handler.endElement(XslConstants.XSL_WHEN, null, XSDL.UNTYPED_ANY);
                    }
                }

                if (elseExpr != null) {
                    handler.startElement(XslConstants.XSL_OTHERWISE, null, XSDL.UNTYPED_ANY);
                    try {
                        elseExpr.showplan(handler, format);
                    }
                    finally {
                        handler.endElement(XslConstants.XSL_OTHERWISE, null, XSDL.UNTYPED_ANY);
                    }
                }
            }
            finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        XmlLexicalContext oldContext = context.setLexicalContext(lexicalContext);
        try {
            for (int i = 0; i < conditions.length; i++) {
                boolean value;
                try {
                    value = conditions[i].effectiveBooleanValue(focus, context);
                }
                catch (ExprException e) {
                    // Only failures of the test itself are wrapped; exceptions from a chosen body
                    // propagate unchanged.
                    throw errorHandlers[i].wrapAttribute(XslConstants.ATTR_TEST, e);
                }
                if (value) {
                    if (thenExprs[i] != null) {
                        thenExprs[i].execute(focus, context, handler);
                    }
                    // Returning here skips later conditions and the else branch, while the finally
                    // block still restores the lexical context. For example, with conditions (a,
                    // b) where a is false and b is true, b's body runs and elseExpr is never
                    // evaluated.
                    return;
                }
            }

            // Reached only when every condition was false.
            if (elseExpr != null) {
                elseExpr.execute(focus, context, handler);
            }
        }
        finally {
            context.setLexicalContext(oldContext);
        }
    }
}
