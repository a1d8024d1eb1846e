/*
 * Reports its content as a message through the evaluation context and itself yields an empty
 * sequence. Execution installs its lexical context and evaluates the content to a sequence, using
 * the empty sequence when there is no content. It then evaluates the inherited yes/no option,
 * hands both to context.message and restores the previous lexical context. The option expression
 * and error mapper are held by the superclass, which is asked to link first.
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
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Expression that sends its content as a message and yields an empty sequence.
 */
final class MessageExpr3 extends YesNoOptionExpr {
    /**
     * Optional; when null the message carries an empty sequence.
     */
    private final Expr content;
    private final XmlLexicalContext lexicalContext;

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.expr.YesNoOptionExpr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext functions) {
        // The superclass links its own parts first; content is linked only if present.
        super.link(functions);
        if (null != content) {
            content.link(functions);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public void showplan(XmlContentHandler handler,
    					 ExprPlanFormat queryLanguage) throws SAXException {
        if (ExprPlanFormat.NATIVE == queryLanguage) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                content.showplan(handler, queryLanguage);
            }
            finally {
                handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(queryLanguage.toString());
        }
    }

    /**
     * Sole constructor
     * @param content
     * @param yesno
     * @param errorMapper
     * @param lexicalContext
     */
    public MessageExpr3(Expr content,
                        Expr yesno,
                        ExprExceptionFactory errorMapper,
                        XmlLexicalContext lexicalContext) {
        // The yes/no expression and error mapper are passed to the superclass; this constructor
        // does not check its arguments for null.
        super(yesno, errorMapper);
        this.content = content;
        this.lexicalContext = lexicalContext;
    }

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		final XmlLexicalContext prev = context.setLexicalContext(lexicalContext);
		try {
			if (null != content) {
	            // Java evaluates arguments left to right, so the content is fully evaluated before
	            // evaluateYesNo runs, and a failure in the content means the option is never
	            // evaluated.
	            context.message(content.execute(focus, context),
	                            evaluateYesNo(focus, context));
	        }
	        else {
	            context.message(ItemSequence.EMPTY,
	                            evaluateYesNo(focus, context));
	        }
		}
		finally {
			context.setLexicalContext(prev);
		}
		// The message is a side effect; the caller always receives the empty sequence, whatever
		// the content was.
		return ItemSequence.EMPTY;
	}

}
