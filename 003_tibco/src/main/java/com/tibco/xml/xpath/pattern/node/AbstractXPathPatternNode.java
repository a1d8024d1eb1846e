/*
 * Empty package-private base that implements XPathPatternNode; each pattern node class in this
 * package extends it.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.XPathPatternNode;

abstract class AbstractXPathPatternNode
	implements XPathPatternNode
{
}
