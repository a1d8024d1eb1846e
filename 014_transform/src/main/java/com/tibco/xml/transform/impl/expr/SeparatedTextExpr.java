/*
 * The child is evaluated to a sequence and atomized under this node's lexical context. The atoms
 * are then written as text. A single atom goes out alone. Several atoms are joined by the
 * evaluated separator string when a separator expression exists; otherwise the typed value is sent
 * whole. The caller's lexical context is restored afterwards.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

final class SeparatedTextExpr extends AbstractTwoChildExpr {

    public SeparatedTextExpr(Expr expr, ExprSourceLocator locator, Expr separatorExpr,
        ExprSourceLocator separatorLocator, boolean disableOutputEscaping, XmlLexicalContext lexicalContext) {
        super(expr, locator, disableOutputEscaping, separatorExpr, separatorLocator, lexicalContext);
    }

    public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler)
        throws ExprException, SAXException {
        XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
        try {
            XmlSequence sequence;
            try {
                // Child evaluation errors are rewrapped with the main locator. Separator errors
                // use the separator locator, so each error points at its own source.
                sequence = expr.execute(focus, context);
            } catch (ExprException exc) {
                throw locator.wrap(exc);
            }
            // Atomization uses the context's load configuration and legacy-mode flag, together
            // with this node's lexical context.
            XmlTypedValue tv = SequenceValues.toTypedValue(sequence, context.getLoadConfig(), context
                .isLegacyMode(), lexicalContext);
            int count = tv.size();
            if (count != 0) {
                // With exactly one atom the separator expression is never evaluated.
                if (count == 1) {
                    sequenceHandler.text(tv.getAtom(0), false);
                } else {
                    // The separator is evaluated only for two or more atoms, once per execution,
                    // with the same focus. For example, with three atoms the separator string is
                    // computed once and all three atoms are added in order.
                    if (separatorExpr != null) {
                        String separator;
                        try {
                            separator = separatorExpr.stringValue(focus, context);
                        } catch (ExprException exc) {
                            throw separatorLocator.wrap(exc);
                        }
                        SeparatedStringValue list = new SeparatedStringValue(separator);
                        for (int i = 0; i < count; ++i) {
                            list.addAtom(tv.getAtom(i));
                        }
                        sequenceHandler.text(list, false);
                    } else {
                        // Without a separator, the typed value goes out in one call and the
                        // handler decides how its atoms are joined.
                        sequenceHandler.text(tv, false);
                    }
                }
            }
        } finally {
            context.setLexicalContext(prevContext);
        }
    }

}
