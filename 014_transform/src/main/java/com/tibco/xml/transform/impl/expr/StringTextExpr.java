/*
 * The child's string value is emitted as text under this node's lexical context, which is restored
 * afterwards. An empty string produces no output. When disableOutputEscaping is set, the text is
 * flagged unescaped and bracketed by the JAXP output-escaping processing instructions.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

final class StringTextExpr extends AbstractTwoChildExpr {

    public StringTextExpr(Expr expr, ExprSourceLocator locator, boolean disableOutputEscaping, XmlLexicalContext lexicalContext) {
        // There is no separator, so only the main child is linked and shown in plans.
        super(expr, locator, disableOutputEscaping, null, null, lexicalContext);
    }

    public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler)         
        throws ExprException, SAXException 
    {
        XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
        try {
            String text;
            try {
                text = expr.stringValue(focus, context);
            } catch (ExprException exc) {
                // Evaluation errors are rewrapped with this node's locator. Handler errors pass
                // through unchanged.
                throw locator.wrap(exc);
            }
            // The length check assumes stringValue returns non-null. An empty result writes
            // neither the instructions nor an empty text event.
            if (text.length() != 0) {
                if (disableOutputEscaping) {
                    // The disable instruction, the text flagged true, and the enable instruction
                    // must stay in this order so escaping resumes for later output.
                    sequenceHandler.processingInstruction("javax.xml.transform.disable-output-escaping", ""); 
                    sequenceHandler.text(text, true);
                    sequenceHandler.processingInstruction("javax.xml.transform.enable-output-escaping", ""); 
                } else {
                    sequenceHandler.text(text, false);
                }
            }
        } 
        finally {
            context.setLexicalContext(prevContext);
        }
    }
    
}
