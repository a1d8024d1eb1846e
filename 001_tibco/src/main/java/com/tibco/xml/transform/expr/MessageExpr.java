/*
 * Evaluates an inherited yes/no option and sends an empty message to the context with that flag;
 * the expression itself always yields the empty sequence. During evaluation the context's lexical
 * context is replaced by the one captured at construction. The previous one is put back in a
 * finally block, so it is restored even when the option or the message call throws.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class MessageExpr extends YesNoOptionExpr {
    
    /**
     * Only the native plan format is supported, and it emits one empty element named after this
     * class through StripQualifiers.strip. Any other format throws UnsupportedOperationException
     * carrying the format name.
     */
    public void showplan(XmlContentHandler visitor, ExprPlanFormat language) throws SAXException {
        if (ExprPlanFormat.NATIVE == language) {
            ExpandedName exprName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
            visitor.startElement(exprName, null, XSDL.UNTYPED_ANY);
            try {
            } finally {
                visitor.endElement(exprName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(language.toString());
        }
    }
    
    private final XmlLexicalContext lexicalContext;

    public MessageExpr(Expr option, ExprExceptionFactory bang, XmlLexicalContext lexicalContext) {
        super(option, bang);
        this.lexicalContext = lexicalContext;
        
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlLexicalContext parent = context.setLexicalContext(lexicalContext);
        try {
            final boolean yesNo = evaluateYesNo(focus, context);
            context.message(ItemSequence.EMPTY, yesNo);
        } finally {
            context.setLexicalContext(parent);
        }
        return ItemSequence.EMPTY;
    }

}
