package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * TemplateRule
 * 
 */
interface TemplateRule {

	/**
	 * @return the pattern
	 */
	public XPathPatternExpr getPattern();

	/**
	 * @return the name
	 */
	public ExpandedName getName5();

	/**
	 * @return the priority
	 */
	public double getPriority();

	/**
	 * @return the mode
	 */
	public ExpandedName getMode();

	/**
	 * showplan here takes a sequence handler, unlike the Expr classes in this package, which take
	 * a content handler.
	 */
	public void link(ExprLinkContext lc);

	/** showplan method for showing plan. */
	public void showplan(XmlSequenceHandler h,ExprPlanFormat format) throws SAXException;

	/**
	 * Execute the code in the rule
	 * 
	 * @param focus
	 * @param paramName
	 * @param paramValues
	 * @param context
	 * @param h
	 * @throws ExprException
	 * @throws SAXException
	 */
	void execute(ExprFocus focus, ExpandedName[] paramName, XmlSequence[] paramValues, ExprContext context, XmlSequenceHandler h) throws ExprException, SAXException;

}
