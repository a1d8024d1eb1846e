/*
 * Evaluates the primary expression under this constructor's lexical context and writes the
 * resulting atoms as text to the handler, then restores the previous lexical context. Errors from
 * the evaluation are rethrown through primaryErrorHandler. Numeric atoms are written in their
 * XPath 1.0 string form, and all other atoms pass through unchanged. A single atom is written with
 * one text call, and several atoms are first gathered into one AtomSequence so that they also go
 * out in one call.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * @see com.tibco.xml.transform.expr.ConstructorExpr
 */
final class TextConstructor extends ConstructorExpr {
    public void execute(ExprFocus source, ExprContext context, XmlSequenceHandler ch) 
        throws ExprException, SAXException {
        // The returned previous context is restored in finally, on both the normal and the
        // exceptional path.
        final XmlLexicalContext savedLexicalContext = context.setLexicalContext(lexicalContext);
 
        try {
            XmlTypedValue tv;
            try {
                tv = primaryExpr.typedValue(source, context);
            } catch (ExprException x) {
                // Only failures of the primary evaluation go through the factory; SAXExceptions
                // from writing propagate as they are.
                throw primaryErrorHandler.createExprException(x);        
            }
        
            // Empty values produce no text event at all.
            if (!TextEmitter.isEmpty(tv)) {
                writeText(tv, context, ch);
            }
        } finally {
            context.setLexicalContext(savedLexicalContext);
        }
    }

    /**
     * Numeric values are written in their XPath 1.0 serialized form.
     * @param tv non-null typed value
     * @param context
     * @param ch
     * @throws SAXException
     */
    private void writeText(XmlTypedValue tv, ExprContext context,
            XmlSequenceHandler ch) throws SAXException {
        final int count = tv.size(); 
        if (0== count) {
            // nothing to write
            return;            
        } else if (1 == count) {
            XmlAtomicValue av = tv.getAtom(0);
            // Example: a double equal to 1 is written as "1", following XPath 1.0 number-to-string
            // rules rather than a schema lexical form.
            if (av.getUberType().isNumeric()) {
                String v = XPath10Serializer.getInstance().getSerializedForm(av, context);
                ch.text(v, false);                    
            } else {
                ch.text(av, false);
            }
        } else {
            // Numeric atoms are replaced by untyped atoms that hold their serialized strings, and
            // positions are kept, so the handler receives the whole value in one call.
            AtomSequence seq = new AtomSequence();
            for (int i = 0; i < count; ++i) {
                final XmlAtomicValue av = tv.getAtom(i);
                if (av.getUberType().isNumeric()) {
                    String v = XPath10Serializer.getInstance().getSerializedForm(av, context);
                    seq.append(new XmlUntypedAtomicValue(v));
                } else {
                    seq.append(av);                    
                }
            }
            ch.text(seq, false);
        }
    }

    /**
     * @param primaryExpr
     * @param primaryErrorHandler wraps errors from evaluating the primary expression
     * @param lexicalContext
    */
    public TextConstructor(Expr primaryExpr,
            ExprExceptionFactory primaryErrorHandler,
            XmlLexicalContext lexicalContext) {
        super(primaryExpr, primaryErrorHandler, false, null, null, lexicalContext);
    }    
}
