package com.tibco.xml.transform.expr;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.transform.node.Annotated;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.QueryLanguage;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Represents a compiled transformation.
 */
public interface TransformExecutable extends Annotated {
	/**
	 * Executes a transformation represented by this object, sending results to
	 * the passed content handler.
	 *
	 * @param context
	 *            The binding context.
	 * @param handler
	 *            The event handler.
	 * @throws TransformerException
	 *             if there is a problem processing the stylesheet.
	 * @throws SAXException
	 *             if the handler fails.
	 */
	public void writeContent(XmlBindingContext context, XmlContentHandler handler)
			throws TransformerException, SAXException;

	/**
	 * Executes a transformation represented by this object, sending results to
	 * the passed sequence handler.
	 *
	 * @param context
	 *            The binding context.
	 * @param handler
	 *            The event handler.
	 * @throws TransformerException
	 *             if there is a problem processing the stylesheet.
	 * @throws SAXException
	 *             if the handler fails.
	 */
	public void writeSequence(XmlBindingContext context,
			XmlSequenceHandler handler) throws TransformerException,
			SAXException;

	/**
	 * Applies output configuration.
	 * @param configHandler
	 */
	public void configureOutput(OutputConfigHandler configHandler);

	/**
	 * Returns a handler to use in place of xch; callers should send events to the returned
	 * handler, not to xch.
	 */
	public XmlContentHandler wrapHandler(XmlContentHandler xch);
	
	/**
	 * Reports the content type of what this transformation produces, as ExprComponents.
	 */
	public ExprComponents getContentType();
	
	public ExprPlanNode createNode(ExpandedName name);
	
	/**
	 * Parameter names and their values arrive as two separate arrays, so callers keep them aligned
	 * by index.
	 */
	public void executeWithParams(XmlSequence input,
					   ExpandedName[] args,
					   XmlSequence[] values,
					   ExprContext context,
					   XmlSequenceHandler dest) throws ExprException,
			SAXException;
	
	/**
	 * Writes a plan description to outputHandler in the given query language.
	 */
	public void explain(XmlSequenceHandler outputHandler, QueryLanguage language) throws SAXException;
}
