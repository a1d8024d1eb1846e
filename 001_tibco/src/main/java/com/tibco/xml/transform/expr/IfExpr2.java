/*
 * Runs a body expression only when a condition holds. Execution installs this expression's own
 * lexical context and takes the condition's effective boolean value. On true it streams the body
 * into the same handler; on false nothing is written, so the buffered result is empty. Condition
 * errors are rethrown through the error mapper, and the previous lexical context is restored on
 * every exit path. The plan view nests the condition's plan inside a test element, followed by the
 * body's plan.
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
 * Container expression for a conditional expression with child plan
 */
final class IfExpr2 extends BufferingExpr {
	/**
	 * Tested for its effective boolean value, not for its items.
	 */
	private final Expr condition;
	/**
	 * Converts an ExprException raised by the condition into the exception actually thrown; body
	 * errors pass through unmapped.
	 */
	private final ExprExceptionFactory errorMapper;
	private final Expr body;
	/**
	 * Active in the context while the condition and the body run.
	 */
	private final XmlLexicalContext lexicalContext;

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.expr.BufferingExpr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext functions) {
		// Both children are linked because execute may evaluate either of them.
		condition.link(functions);
		body.link(functions);
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.expr.BufferingExpr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler handler,
						 ExprPlanFormat queryLanguage) throws SAXException {
		if (ExprPlanFormat.NATIVE == queryLanguage) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                // The test wrapper has its own finally, so it is closed before the body's plan
                // begins and also when the condition's plan throws.
                handler.startElement(XslNames.NO_NS_TEST, null, XSDL.UNTYPED_ANY);
                try {
                    condition.showplan(handler, queryLanguage);
                }
                finally {
                    handler.endElement(XslNames.NO_NS_TEST, null, XSDL.UNTYPED_ANY);
                }
                body.showplan(handler, queryLanguage);
            }
            finally {
                handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
            }
        }
		else {
			throw new UnsupportedOperationException(queryLanguage.toString());
        }
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.expr.BufferingExpr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus,
						ExprContext context,
						XmlSequenceHandler handler) throws ExprException, SAXException {
		// setLexicalContext returns the context it replaces, which the finally block puts back.
		XmlLexicalContext prev = context.setLexicalContext(lexicalContext);
		try {
			boolean value;
			try {
				value = condition.effectiveBooleanValue(focus, context);
			}
			catch (ExprException e) {
                // Only the condition's failures go through errorMapper; an ExprException from the
                // body is left as thrown.
                throw errorMapper.createExprException(e);
            }
			if (value) {
				body.execute(focus, context, handler);
			}
		}
		finally {
			context.setLexicalContext(prev);
		}
	}

	/**
	 * Sole constructor
	 * @param condition
	 * @param errorMapper
	 * @param body
	 * @param lexicalContext
	 */
	public IfExpr2(Expr condition, ExprExceptionFactory errorMapper, Expr body, XmlLexicalContext lexicalContext) {
		// Every argument is required; any null is rejected with an IllegalArgumentException before
		// any field is set.
		if (null == condition) {
            throw new IllegalArgumentException();
        }
		if (null == errorMapper) {
            throw new IllegalArgumentException();
        }
		if (null == body) {
            throw new IllegalArgumentException();
        }
		if (null == lexicalContext) {
            throw new IllegalArgumentException();
        }
		if (null == errorMapper) {
            throw new IllegalArgumentException();
        }
		this.condition = condition;
		this.errorMapper = errorMapper;
		this.body = body;
		this.lexicalContext = lexicalContext;
	}

}
