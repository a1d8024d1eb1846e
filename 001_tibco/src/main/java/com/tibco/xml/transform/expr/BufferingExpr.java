package com.tibco.xml.transform.expr;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xpath.expr.AbstractExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * A simple base class for expressions that deliver their result to a
 * sequence handler; the sequence result is built by buffering that output.
 */
public abstract class BufferingExpr extends AbstractExpr {
	/**
	 * Subclasses must override this method
	 * to resolve all contained functions
	 * 
	 * @param functions
	 */
	public abstract void link(ExprLinkContext functions);
	
	/**
	 * Subclasses must implement this method
	 * to emit a description of this expression's plan, plus
	 * any contained expressions.
	 * 
	 * @param handler
	 * @param queryLanguage
	 * @throws SAXException 
	 */
	public abstract void showplan(XmlContentHandler handler,
								  ExprPlanFormat queryLanguage) throws SAXException;
	
	/**
	 * Subclasses must override this method
	 * to perform their job in a custom manner
	 * 
	 * @param focus
	 * @param context
	 * @param handler the XmlSequenceHandler to deliver the evaluated expression to
	 * @throws SAXException
	 * @throws ExprException
	 */
	public abstract void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler)
	throws ExprException, SAXException;

	/* (non-Javadoc)
	 * @see com.tibco.xml.xpath.expr.AbstractExpr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Both modes buffer into a fresh builder. Legacy mode wraps the output in fragment events,
		// otherwise in document events, so the shape of the result depends on the mode. The
		// finally blocks keep those events balanced when execute throws. A SAXException is
		// rethrown unchecked as RuntimeWrapException.
		try {
			if (context.isLegacyMode()) {
	            final XmlSequenceBuilder builder =
	                context.getSequenceBuilderFactory()
	                       .newSequenceBuilder();
	            final XmlSequenceHandler handler = builder.getSequenceHandler();
	            handler.startFragment();
	            try {
	                execute(focus, context, handler);
	            }
	            finally {
	                handler.endFragment();
	            }
	            return builder.getSequence();
	        }
	        else {
	            final XmlSequenceBuilder builder =
	                context.getSequenceBuilderFactory()
	                       .newSequenceBuilder();
	            final XmlSequenceHandler handler = builder.getSequenceHandler();
	            handler.startDocument();
	            try {
	                execute(focus, context, handler);
	            }
	            finally {
	                handler.endDocument();
	            }
	            return builder.getSequence();
	        }
		}
		catch (SAXException e) {
	        throw new RuntimeWrapException(e);
		}
	}
}
