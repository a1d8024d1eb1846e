/*
 * Writes the string value of its primary expression to the output as one text event, and writes
 * nothing when that string is empty. Evaluation errors are converted by the primary error factory.
 * The lexical context is swapped in for the call and restored in a finally block.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

final class TextOutputExpr extends ConstructorExpr {

    @Override
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler cursor)
            throws ExprException, SAXException {
        XmlLexicalContext parent = context.setLexicalContext(lexicalContext);
        try {
            String text;
            try {
                text = primaryExpr.stringValue(focus, context);
            } catch (ExprException e) {
                throw primaryErrorHandler.createExprException(e);
            }
            final int length = text.length();
            if (0 != length) {
                // When allowEmpty is set, the text is wrapped in the standard JAXP processing
                // instructions that disable and then re-enable output escaping. A serializer that
                // honours them writes the text unescaped.
                if (allowEmpty) {
                    cursor.processingInstruction("javax.xml.transform.disable-output-escaping", "");
                    cursor.text(text, true);
                    cursor.processingInstruction("javax.xml.transform.enable-output-escaping", "");
                } else {
                    cursor.text(text, false);
                }
            }
        } finally {
            context.setLexicalContext(parent);
        }
    }

    public TextOutputExpr(Expr primaryExpr, ExprExceptionFactory bang, boolean disableOutputEscaping, XmlLexicalContext lexicalContext) {
        super(primaryExpr, bang, disableOutputEscaping,null,null, lexicalContext);
    }

}
