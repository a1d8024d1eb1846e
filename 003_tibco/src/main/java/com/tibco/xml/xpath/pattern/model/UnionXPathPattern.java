/*
 * Pattern node pairing a left and a right pattern node, exposed only through getters.
 */
package com.tibco.xml.xpath.pattern.model;

import com.tibco.xml.xpath.pattern.XPathPatternNode;

public interface UnionXPathPattern
	extends XPathPatternNode
{
    public XPathPatternNode getLHS();
    
    public XPathPatternNode getRHS();
}
