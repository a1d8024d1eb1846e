package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * interface representing a converter
 */
interface ConverterBase {
	/**
	 * Get the expanded name, the title of the converter.
	 */
	public ExpandedName getExpandedName();
	
	/**
	 * Get the pattern this converter applies to.
	 */
    public XPathPatternExpr getPattern();
	
	/**
	 * Get the Java object type to use.
	 */
	public Class getJavaType();

}
