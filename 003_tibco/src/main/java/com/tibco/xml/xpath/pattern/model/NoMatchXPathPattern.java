/*
 * Marker node type with no members and no axis; NoMatchPattern implements it.
 */
package com.tibco.xml.xpath.pattern.model;

import com.tibco.xml.xpath.pattern.XPathPatternNode;

public interface NoMatchXPathPattern
	extends XPathPatternNode
{
}
