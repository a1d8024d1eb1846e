package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * A factory for XPath pattern expressions.
 */
public interface XPathPatternExprFactory {  

	/**
	 * Create a XPath pattern node that matches nodes of the indicated
     * name and node kind type.
     */
    public XPathPatternExpr createNameStep(XmlNodeKind nodeKind, ExpandedName name);

    /**
     * Create a no match XPath pattern node.
     */
    public XPathPatternExpr createNoMatchPattern();
}
