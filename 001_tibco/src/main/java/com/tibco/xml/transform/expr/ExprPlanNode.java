/*
 * Declares a plan entry that can be linked, written out as a plan and executed against a focus
 * with named parameter values. It also exposes a match pattern, a name, a priority and a key.
 */
package com.tibco.xml.transform.expr;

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
* Node of an expression plan with a pattern, name, priority and key.
*/
interface ExprPlanNode {

	void link(ExprLinkContext functionCallFactory);
	void showplan(XmlSequenceHandler output, ExprPlanFormat language) throws SAXException;
	/**
	 * Writes its result to the output handler instead of returning a sequence.
	 */
	void execute(ExprFocus focus,
				 ExpandedName[] paramNameArray,
				 XmlSequence[] paramValueArray,
				 ExprContext context,
				 XmlSequenceHandler output)
		throws ExprException, SAXException;

	XPathPatternExpr getPattern();

	ExpandedName getName();
	double getPriority();
	ExpandedName getKey();
}
